/*
 * Loads an RSS feed through Retrofit instead of the Graph API and turns its items into share
 * posts. getDataFromServer builds a client for the base URL with an RSS converter and queues the
 * request. A successful reply goes to onLoaded, which builds the posts, stores them and sends
 * message 1; an unsuccessful or failed call sends message 3.
 */
package com.calnovel.startupnews.DataManager;

import android.content.Context;
import android.os.Handler;

import com.facebook.GraphResponse;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.RssService;
import com.calnovel.startupnews.ui.activity.FirebaseUtil;

import java.util.ArrayList;
import java.util.List;

import me.toptas.rssconverter.RssConverterFactory;
import me.toptas.rssconverter.RssFeed;
import me.toptas.rssconverter.RssItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewsRssFeedDataManger extends DataManger {

    @Override
    public void parseData(GraphResponse response) {
        try {
            // A null response throws NullPointerException, which is caught and also sends message
            // 3.
            if (response.getJSONObject() != null) {

                super.parseData(response);
            } else {
                onError();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void getDataFromServer(Context context, Handler handler, String baseurl, String subUrl) {
        setHandler(handler);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(RssConverterFactory.create())
                .build();

        RssService service = retrofit.create(RssService.class);
        // enqueue runs the call in the background, so this method returns before any posts exist;
        // only the handler reports the outcome.
        service.getRss(subUrl).enqueue(new Callback<RssFeed>() {
            @Override
            public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                // A reply that is not a success has no feed to read.
                if (response.isSuccessful()) {
                    onLoaded(response);
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<RssFeed> call, Throwable t) {
                onError();
            }
        });

    }

    public void onLoaded(Response<RssFeed> newArticles) {
        // Needs a body with items. Each item's publish date is its post key, so two items with the
        // same date share a key.
        List<Post> posts = new ArrayList<Post>();

        for (RssItem datum : newArticles.body().getItems()) {


            String newPostKey = datum.getPublishDate();
            String postText = datum.getTitle();
            String fullSizeUrl = datum.getLink();
            String thumbnailUrl = datum.getImage();
            String shareUrl = datum.getLink();
            String time = datum.getPublishDate();
            // Without an image field, the first img in the description HTML that has a src is
            // used. If there is none, or no description, the thumbnail is null.
            if ((thumbnailUrl == null || thumbnailUrl.isEmpty()) && datum.getDescription() != null) {
                String desc = datum.getDescription();
                Document document = Jsoup.parse(desc);
                Elements img = document.select("img");
                thumbnailUrl = getImgSrc(img);
            }

            // Example: title 'X' becomes 'X\n Read More: ' followed by the link; a null title
            // becomes the text 'null' followed by the same suffix.
            postText = postText + "\n Read More: " + shareUrl;
            // Uses the shared author and type 'share', with no sub-attachments and no like count.
            Post newPost = new Post(FirebaseUtil.getAuthor(), fullSizeUrl, shareUrl, thumbnailUrl, null, postText, time, "share", null);
            newPost.setPostKey(newPostKey);
            posts.add(newPost);
        }
        setPost(posts);
        super.parseData(null);
    }

    /**
     * Returns the src of the first img element that has one, or null when none does.
     */
    private String getImgSrc(Elements imgs) {
        for (int j = 0; j < imgs.size(); j++) {
            Element img = imgs.get(j);
            if (img.hasAttr("src")) {
                return img.attr("src");
            }
        }
        return null;
    }
}
