/*
 * Loads one page's feed into posts, showing the cached copy first and then the Graph reply.
 * parseData copies the page name, picture and cover onto the shared author and maps the 'feed'
 * object to a Feed with Gson. It stores that Feed through setData, which also saves it under the
 * page key, and getDataFromFeed builds the post list before the base class sends message 1. Next
 * pages use the after cursor of the stored Feed's paging.
 */
package com.calnovel.startupnews.DataManager;

import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.calnovel.startupnews.MyApplication;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.Models.data.Attachments;
import com.calnovel.startupnews.ui.Models.data.Datum;
import com.calnovel.startupnews.ui.Models.data.Datum_;
import com.calnovel.startupnews.ui.Models.data.Feed;
import com.calnovel.startupnews.ui.activity.FirebaseUtil;
import com.calnovel.startupnews.ui.utils.FacebookUtil;
import com.calnovel.startupnews.ui.utils.UtilSharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedDataManger extends DataManger {

    @Override
    public void parseData(GraphResponse response) {
        try {
            // A reply with no JSON body sends message 3 and nothing is parsed.
            if (response.getJSONObject() != null) {
                // Author fields go first because every Post built from the feed takes
                // FirebaseUtil.getAuthor().
                setAuthorAndTitle(response);

                parseJsonFeed(response.getJSONObject().getJSONObject("feed"));

                super.parseData(response);
            } else {
                onError();
            }
        } catch (JSONException e) {
            // A missing 'feed', 'picture' or 'cover' key throws here and ends as message 3; a
            // missing name has already sent message 3 from setAuthorAndTitle, and parsing still
            // goes on to message 1.
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public String datafetch() {
        // Feed edge with the post fields and only a like count (limit(0) with summary), plus the
        // page picture, name and cover that setAuthorAndTitle reads.
        return "feed{message,attachments,type,created_time,story,source,permalink_url,likes.limit(0).summary(true)},picture,name,cover";
    }

    @Override
    public void getDataPaginatedData(String pageId) {
        // Needs getData() to hold a Feed with paging and cursors; asks '/feed' for the post fields
        // getDataFromFeed reads.
        FacebookUtil.getDataPaginatedData(pageId, getData().getPaging().getCursors().getAfter(), "/feed", "message,attachments,type,likes.limit(0).summary(true),story,created_time,source,picture,name,permalink_url", this);
    }
    @Override
    public void parsePaginatedData(GraphResponse response) {

        // A paginated reply is the feed edge itself, not wrapped in 'feed'. setData replaces the
        // stored feed, so the next cursor comes from this page. A failed reply sends message 3.
        if (response.getJSONObject() != null) {
            parseJsonFeed(response.getJSONObject());
            super.parsePaginatedData(response);
        } else {
            onError();
        }
    }



    /**
     * Copies name, picture URL and cover source onto the shared author, stores it back in
     * FirebaseUtil and saves it to preferences; with no author or no name it sends message 3
     * instead.
     */
    private void setAuthorAndTitle(GraphResponse response) throws JSONException {
        Author author = FirebaseUtil.getAuthor();
        if (author != null && response != null && response.getJSONObject() != null && response.getJSONObject().has("name")) {
            author.setFull_name(response.getJSONObject().getString("name"));
            author.setProfile_picture(response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url"));
            author.setCoverPhoto(response.getJSONObject().getJSONObject("cover").getString("source"));
            FirebaseUtil.setAuthor(author);
            UtilSharedPreference.saveAuthorObject(MyApplication.getInstance().getApplicationContext(), FirebaseUtil.getAuthor());
        } else {
            onError();
        }
    }

    @Override
    public void getDataFromDataBase(String key) {
        // key was set by getDataFromServer before this call, so setData writes the result back
        // under the same page id.
        Feed result = UtilSharedPreference.getFeedObject(key, MyApplication.getInstance().getApplicationContext());
        setData(result);
        if (result != null) {
            getDataFromFeed(result);
            // Cached posts show at once with message 1; the server reply sends another later.
            super.parseData(null);
        }
    }

    @Override
    public void saveDataToDataBase(String key) {
        UtilSharedPreference.saveFeedObject(MyApplication.getInstance().getApplicationContext(),key,(Feed)getData());
    }

    private void parseJsonFeed(JSONObject response) {

        try {
            Gson gson = new Gson();
            Feed feed = gson.fromJson(response.toString(), Feed.class);
            setData(feed);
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

            // Cleanup runs before the title fallback below, so a title used as text is not
            // cleaned. replaceAll reads both resource strings as regular expressions.
            if (postText != null && !postText.isEmpty()){
                postText = postText.replaceAll(MyApplication.getInstance().getApplicationContext().getString(R.string.exclude_string), "");
                postText = postText.replaceAll(MyApplication.getInstance().getApplicationContext().getString(R.string.lineAndSpaceRegix), "");
            }
            Attachments subAttachment = null;
            String fullSizeUrl = FacebookUtil.getFullSizeUrl(datum);
            String thumbnailUrl = "";
            // Only the first attachment is read. With media, its image is the thumbnail and its
            // sub-attachments are kept; without media but with sub-attachments, the first
            // sub-attachment's image is the thumbnail and the attachment title fills empty text.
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

            String type = FacebookUtil.getPostType(datum);

            Post newPost = new Post(FirebaseUtil.getAuthor(), fullSizeUrl, datum.getShareUrl(), thumbnailUrl, null, postText, datum.getCreatedTime(), type, subAttachment, datum.getLikes().getSummary().getTotalCount());
            newPost.setPostKey(newPostKey);
            // Unless the showAllPosts resource is true, 'text' posts and shares whose story holds
            // one of the listed phrases are built but not added.
            if (!MyApplication.getInstance().getResources().getBoolean(R.bool.showAllPosts) && (type.equals("text") || datum.getStory()!=null && (datum.getStory().contains("shared their post") || datum.getStory().contains("shared The Brief's") || datum.getStory().contains("shared The Brief Culture's")))) {

            } else {
                posts.add(newPost);
            }
        }
        // Replaces the post list rather than appending to it.
        setPost(posts);
    }
}
