/*
 * Loads a page's videos as posts, showing the cached list first. parseData maps the 'videos'
 * object to Videos with Gson, stores it through setData and builds the posts in getVideoData. The
 * base class then sends message 1. Next pages use the stored paging's after cursor, and each page
 * replaces the post list.
 */
package com.calnovel.startupnews.DataManager;

import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.calnovel.startupnews.MyApplication;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.Models.videos.Datum;
import com.calnovel.startupnews.ui.Models.videos.Datum_;
import com.calnovel.startupnews.ui.Models.videos.Videos;
import com.calnovel.startupnews.ui.activity.FirebaseUtil;
import com.calnovel.startupnews.ui.utils.FacebookUtil;
import com.calnovel.startupnews.ui.utils.UtilSharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDataManger extends DataManger {
    /**
     * Prefix that, followed by a video id, gives the embed URL used when a video has no source.
     */
    public static final String HTTPS_WWW_FACEBOOK_COM_VIDEO_EMBED_VIDEO_ID = "https://www.facebook.com/video/embed?video_id=";

    @Override
    public void parseData(GraphResponse response) {
        try {
            if (response.getJSONObject() != null) {
                parseVideoData(response.getJSONObject().getJSONObject("videos"));
                super.parseData(response);
            } else {
                onError();
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public String datafetch() {
        return "videos{created_time,source,description,content_category,thumbnails,permalink_url,likes.limit(0).summary(true)}";
    }

    @Override
    public void getDataPaginatedData(String pageId) {
        // Nothing is requested until stored data with paging and a cursor exists, so a first load
        // must finish before paging works.
        if (getData()!=null && getData().getPaging()!=null && getData().getPaging().getCursors()!=null) {
            FacebookUtil.getDataPaginatedData(pageId, getData().getPaging().getCursors().getAfter(), "/videos", "created_time,source,description,likes.limit(0).summary(true),content_category,thumbnails,permalink_url", this);
        }
    }

    @Override
    public void parsePaginatedData(GraphResponse response) {

        // A paginated reply is the videos edge directly, not wrapped in 'videos'. A failed reply
        // sends message 3.
        if (response.getJSONObject() != null) {
            parseVideoData(response.getJSONObject());
            super.parsePaginatedData(response);
        } else {
            onError();
        }

    }

    @Override
    public void saveDataToDataBase(String key) {
        // Saved under the key plus 'Video'; the cast holds because setData in this class only gets
        // Videos.
        UtilSharedPreference.saveFeedObject(MyApplication.getInstance().getApplicationContext(),key+"Video",(Videos)getData());
    }

    private void parseVideoData(JSONObject jsonObject) {

        try {
            Gson gson = new Gson();
            Videos videosData = gson.fromJson(jsonObject.toString(), Videos.class);

            Author author = FirebaseUtil.getAuthor();
            // The shared author's name changes only when the parsed object has 'name'; a null
            // author is passed on to every post.
            if (author != null && jsonObject.has("name")) {
                author.setFull_name(jsonObject.getString("name"));
            }
            setData(videosData);
            getVideoData(author, videosData);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getDataFromDataBase(String key) {
        Videos result = UtilSharedPreference.getVideoObject(key, MyApplication.getInstance().getApplicationContext());
        // setData saves back under the key that getDataFromServer set before this call.
        setData(result);
        if (result != null) {
            getVideoData(FirebaseUtil.getAuthor(), result);
            // Message 1 shows cached videos before the server reply.
            super.parseData(null);
        }
    }

    /**
     * A video that throws NullPointerException, such as one without thumbnails or likes, is left
     * out and the others are kept. A batch without data sets no posts, and the earlier ones stay.
     */
    private void getVideoData(Author author, Videos videosData) {
        try {
            List<Post> videos = new ArrayList<>();
            for (Datum video : videosData.getData()
                    ) {
                try {
                    String source = video.getSource();

                    String type = "video_autoplay";

                    // Example: a video with id '123' and no source gets the prefix followed by
                    // '123' and type 'live_video'; otherwise the source autoplays.
                    if (source == null || source.isEmpty()) {
                        source = HTTPS_WWW_FACEBOOK_COM_VIDEO_EMBED_VIDEO_ID + video.getId();
                        type = "live_video";
                    }

                    String postText = video.getDescription();

                    if (postText != null && !postText.isEmpty()){
                        postText = postText.replaceAll(MyApplication.getInstance().getApplicationContext().getString(R.string.exclude_string), "");
                        postText = postText.replaceAll(MyApplication.getInstance().getApplicationContext().getString(R.string.lineAndSpaceRegix), "");
                    }

                    // The cleaned description fills both text arguments; the thumbnail is the URI
                    // of the first thumbnail.
                    Post newPost = new Post(author, source, video.getShareUrl(), video.getThumbnails().getData().get(0).getUri(), postText, postText, video.getCreatedTime(), type, null, video.getLikes().getSummary().getTotalCount());
                    newPost.setPostKey(video.getId());

                    videos.add(newPost);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
            setPost(videos);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }
}
