/*
 * Merges the feeds of several pages into one post list sorted newest first. getDataFromServer
 * splits a comma-separated id string and shows the list cached under the string plus 'multi',
 * unless forced. It then requests all pages in one call. parseData reads each page's object by id,
 * stores its author in FacebookUtil.getPages(), and appends the Feed to feeds and its posts to
 * allPosts, then saves, sorts and sends message 1. Next pages come back per id through
 * parseMultiPaginatedData, which rebuilds both lists from those pages.
 */
package com.calnovel.startupnews.DataManager;

import android.os.Handler;

import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.calnovel.startupnews.MyApplication;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.AppCommonData;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.Models.data.Attachments;
import com.calnovel.startupnews.ui.Models.data.Datum;
import com.calnovel.startupnews.ui.Models.data.Datum_;
import com.calnovel.startupnews.ui.Models.data.Feed;
import com.calnovel.startupnews.ui.activity.FirebaseUtil;
import com.calnovel.startupnews.ui.utils.FacebookUtil;
import com.calnovel.startupnews.ui.utils.UtilSharedPreference;
import com.calnovel.startupnews.ui.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiFeedDataManager extends DataManger {

    /**
     * Posts of all pages; getPost returns this instead of the base list.
     */
    List<Post> allPosts = new ArrayList<>();
    /**
     * One Feed per page in parse order; saved as the cache and passed with ids to FacebookUtil for
     * next pages.
     */
    List<AppCommonData> feeds = new ArrayList<>();
    String[] ids;
    String pageIds;

    @Override
    public void getDataFromServer(Boolean isForced, String pageId, Handler handler) {
        pageIds = pageId;
        // Example: 'a,b' gives {a, b}; there is no trimming, so 'a, b' gives 'a' and ' b'.
        ids = pageIds.split(",");
        feeds = new ArrayList<>();
        setHandler(handler);
        if (isForced==false) {
            getDataFromDataBase(pageId+"multi");
        }
        FacebookUtil.getDataForMulitplePages(pageIds, datafetch(), this);
    }


    @Override
    public List<Post> getPost() {
        return allPosts;
    }

    @Override
    public void parseData(GraphResponse response) {
        try {
            if (response.getJSONObject() != null) {
                // Clearing makes the reply replace cached data instead of adding to it.
                feeds.clear();
                allPosts.clear();

                for (String id : ids) {
                    // The author must be stored before parseJsonFeed, which attaches
                    // getPages().get(id) to the Feed and so to each Post. A page missing from the
                    // reply throws JSONException and the whole reply becomes message 3.
                    FacebookUtil.getPages().put(id, getAuthorAndTitle(response.getJSONObject().getJSONObject(id)));
                    parseJsonFeed(id, response.getJSONObject().getJSONObject(id).getJSONObject("feed"));
                }
                saveDataToDataBase(pageIds);
                sortPostsOnDate();
                super.parseData(response);
            } else {
                onError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError();
        }
    }




    /**
     * When 'name' is missing the reply fails as a whole: parseData signals the error, and no page
     * goes on without its author.
     */
    private Author getAuthorAndTitle(JSONObject response) throws JSONException {
        Author author = null;

        if (response != null && response.has("name")) {
            author = new Author();
            author.setFull_name(response.getString("name"));
            author.setProfile_picture(response.getJSONObject("picture").getJSONObject("data").getString("url"));

        } else {
            throw new JSONException("No page name");
        }
        return author;
    }

    private void sortPostsOnDate() {

        Collections.sort(allPosts, new Comparator<Post>() {
            @Override
            public int compare(Post o1, Post o2) {
                // Comparing o2 to o1 gives descending order of the timestamp text.
                return o2.getTimestamp().toString().compareTo(o1.getTimestamp().toString());
            }
        });
    }

    @Override
    public String datafetch() {
        // Unlike the single-page request, each post also asks for picture and name.
        return "feed{message,attachments,type,created_time,story,source,permalink_url,likes.limit(0).summary(true),picture,name},picture,name,cover";
    }

    @Override
    public void getDataPaginatedData(String pageId) {

        // Requests the next '/feed' page for every id together, with the current feeds.
        FacebookUtil.getPaginatedDataForMultiplePages(ids, feeds, "/feed", "message,attachments,type,likes.limit(0).summary(true),story,created_time,source,picture,name,permalink_url", this);
    }

    @Override
    public void getDataFromDataBase(String key) {
        List<Feed> result = UtilSharedPreference.getListFeedObject(key,MyApplication.getInstance().getApplicationContext());
        if (result != null) {
            feeds.clear();
            allPosts.clear();

            for (Feed pageFeed  :  result
                    ) {
                feeds.add(pageFeed);

                getDataFromFeed(pageFeed);

            }
            sortPostsOnDate();
            // Message 1 shows cached posts before the server reply.
            super.parseData(null);
        }    }

    @Override
    public void saveDataToDataBase(String key) {
        // Saves under pageIds plus 'multi' whatever key is passed, the key getDataFromServer
        // reads.
        UtilSharedPreference.saveMultiFeedObject(MyApplication.getInstance().getApplicationContext(),pageIds+"multi",feeds);
    }

    private void parseJsonFeed(String id, JSONObject response) {

        try {
            Gson gson = new Gson();
            Feed feed = gson.fromJson(response.toString(), Feed.class);

            feed.setPageInfo(FacebookUtil.getPages().get(id));
            feeds.add(feed);
            getDataFromFeed(feed);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void getDataFromFeed(Feed feed) {

        List<Post> posts = new ArrayList<>();
        for (Datum datum : feed.getData()) {

            String newPostKey = datum.getId();

            String postText = FacebookUtil.getPostText(datum);

            Attachments subAttachment = null;
            String fullSizeUrl = FacebookUtil.getFullSizeUrl(datum);
            String thumbnailUrl = "";
            if (datum.getAttachments()!=null && datum.getAttachments().getData()!=null && datum.getAttachments().getData().get(0).getMedia()!=null) {
                thumbnailUrl = datum.getAttachments().getData().get(0).getMedia().getImage().getSrc();
                subAttachment = datum.getAttachments().getData().get(0).getSubAttachments();
            }else if (datum.getAttachments()!=null && datum.getAttachments().getData()!=null && datum.getAttachments().getData().get(0).getSubAttachments()!=null ){

                subAttachment = datum.getAttachments().getData().get(0).getSubAttachments();
                thumbnailUrl = subAttachment.getData().get(0).getMedia().getImage().getSrc();
                if (postText == null || postText.isEmpty()){
                    postText = datum.getAttachments().getData().get(0).getTitle();
                }
            }
            // Cleanup runs after the title fallback here, so a title used as text is cleaned too.
            if (postText != null && !postText.isEmpty()){
                postText = postText.replaceAll(MyApplication.getInstance().getApplicationContext().getString(R.string.exclude_string), "");
                postText = postText.replaceAll(MyApplication.getInstance().getApplicationContext().getString(R.string.lineAndSpaceRegix), "");
            }

            String type = FacebookUtil.getPostType(datum);

            // Each Post carries the author of its own page, taken from the Feed.
            Post newPost = new Post(feed.getPageInfo(), fullSizeUrl, datum.getShareUrl(), thumbnailUrl, null, postText, datum.getCreatedTime(), type, subAttachment, datum.getLikes().getSummary().getTotalCount());
            newPost.setPostKey(newPostKey);


            if (!MyApplication.getInstance().getResources().getBoolean(R.bool.showAllPosts) && (type.equals("text") || datum.getStory()!=null && (datum.getStory().contains("shared their post") || datum.getStory().contains("shared The Brief's") || datum.getStory().contains("shared The Brief Culture's")))) {

            } else {
                posts.add(newPost);
                // A post with at least trending_likes_count likes for which Utils.inHours holds
                // with EIGHTEEN_HOURS goes to the trending path; with topposts_likes_count and
                // TWO_DAYS it goes to the top-posts path. One post can go to both.
                if (newPost.getLikes() >= MyApplication.getInstance().getApplicationContext().getResources().getInteger(R.integer.trending_likes_count) && Utils.inHours(newPost.getTimestamp(), Utils.EIGHTEEN_HOURS)) {
                    FirebaseUtil.updatePostOnFirebase(newPost, FirebaseUtil.getTrendingPath());
                }
                if (newPost.getLikes() >= MyApplication.getInstance().getApplicationContext().getResources().getInteger(R.integer.topposts_likes_count) && Utils.inHours(newPost.getTimestamp(), Utils.TWO_DAYS)) {
                    FirebaseUtil.updatePostOnFirebase(newPost, FirebaseUtil.getTopPostsPath());
                }
            }
        }
        // Appends, so the posts of all pages gather in allPosts.
        allPosts.addAll(posts);
    }

    @Override
    public void parseMultiPaginatedData(Map<String,GraphResponse> allResponse) {
        // Next pages replace both lists, so posts of earlier pages leave the shown list.
        allPosts.clear();

        feeds.clear();
        for (String id : allResponse.keySet() ) {
            // Each reply body is the feed edge itself; a null body is caught in parseJsonFeed and
            // that page is skipped.
            parseJsonFeed( id, allResponse.get(id).getJSONObject());

        }
        sortPostsOnDate();
        // Message 2 is sent even when no page parsed.
        super.parsePaginatedData(null);
    }


}
