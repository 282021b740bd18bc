/*
 * Drives the Home and Videos tabs end to end against the mock server. Each test stores canned page
 * JSON in answers by request path, starts the launcher activity, waits for the posts list, and
 * then checks the cards, the cached author, the failure path and the next-page request. Home is
 * the tab shown first, so its answers go in before startLauncher. Videos is reached with
 * selectTab. The recorded requests list shows which cursor, limit and token a paging request
 * carried.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnovel.startupnews.ui.activity.PostActivity;
import com.calnovel.startupnews.ui.activity.PostDetailActivity;
import com.calnovel.startupnews.ui.utils.UtilSharedPreference;

import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeAndVideosTest extends AppTest {
    /**
     * Four posts cover the shapes the Home feed handles: a photo, an inline video with its own
     * source, a shared link and a text-only post with no attachments. The feed holds four posts,
     * but the test expects three cards.
     */
    private static final String PHOTO = "{'id':'P_1','message':'Photo post #startup','created_time':'2026-12-16T08:00:00+0000','permalink_url':'http://fb.example/p1',"
            + "'attachments':{'data':[{'type':'photo','media':{'image':{'src':'http://img.example/1.png'}}}]},'likes':{'summary':{'total_count':3}}}";
    private static final String VIDEO = "{'id':'P_2','message':'Video post','created_time':'2026-12-16T07:00:00+0000','permalink_url':'http://fb.example/p2','source':'http://video.example/2.mp4',"
            + "'attachments':{'data':[{'type':'video_inline','media':{'image':{'src':'http://img.example/2.png'}},'target':{'id':'2'}}]},'likes':{'summary':{'total_count':0}}}";
    private static final String LINK = "{'id':'P_3','message':'Read this','created_time':'2026-12-16T06:00:00+0000','permalink_url':'http://fb.example/p3',"
            + "'attachments':{'data':[{'type':'share','url':'http://news.example/a','description':'Link post','media':{'image':{'src':'http://img.example/3.png'}}}]},'likes':{'summary':{'total_count':1}}}";
    private static final String TEXT = "{'id':'P_4','message':'Text only post','created_time':'2026-12-16T05:00:00+0000','likes':{'summary':{'total_count':1}}}";

    @Test
    public void homeListsThePageFeedPagesOnAndKeepsItCached() throws Exception {
        pageInfo();
        // The page request answers with name, picture, cover and the first feed page in one body.
        // Its cursor CUR1 is what the next-page request must carry.
        answers.put("/P", json("{'name':'Startup Page','picture':{'data':{'url':'http://img.example/p.png'}},'cover':{'source':'http://img.example/c.png'},"
                + "'feed':{'data':[" + PHOTO + "," + VIDEO + "," + LINK + "," + TEXT + "],'paging':{'cursors':{'after':'CUR1'}}}}"));
        // This is only reached through the scroll at the end, when the app asks for the page after
        // CUR1.
        answers.put("/P/feed", json("{'data':[{'id':'P_5','message':'Next page post','created_time':'2026-12-15T05:00:00+0000',"
                + "'attachments':{'data':[{'type':'photo','media':{'image':{'src':'http://img.example/5.png'}}}]},'likes':{'summary':{'total_count':0}}}],'paging':{'cursors':{'after':'CUR2'}}}"));
        Activity activity = startLauncher();
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        // The count is 3, not 4, because TEXT has no attachments and gets no card.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        List<View> cards = cards(list);
        assertTrue(texts(cards.get(0)).toString(), texts(cards.get(0)).contains("Photo post"));
        assertTrue(texts(cards.get(1)).contains("Video post"));
        assertTrue(texts(cards.get(2)).contains("Link post"));
        // A card's first text is the page name, taken from the page response and not from the
        // post.
        assertEquals("Startup Page", texts(cards.get(0)).get(0));
        // getCreatedFromResId compares the drawable's resource id, so this checks that the link
        // card's ivLike slot uses R.drawable.link rather than a like icon.
        assertEquals(R.drawable.link, shadowOf(cards.get(2).findViewById(R.id.ivLike).getBackground()).getCreatedFromResId());
        // Loading the page also stores its name and cover as the author object in shared
        // preferences.
        assertEquals("Startup Page", UtilSharedPreference.getAuthorObject(activity).getFull_name());
        assertEquals("http://img.example/c.png", UtilSharedPreference.getAuthorObject(activity).getCoverPhoto());

        // Opened again with the server failing: the cached posts show, then the failure.
        String feed = answers.remove("/P");
        // Leaving Home and returning makes the app load the page again, which now fails.
        selectTab(activity, "News");
        selectTab(activity, "Home");
        RecyclerView again = activity.findViewById(R.id.posts_recycler_view);
        waitFor(() -> status(activity).equals("Could not load the posts."));
        // The three cached cards stay on screen while the status reports the failure.
        assertEquals(3, again.getAdapter().getItemCount());

        // Scrolling to the end asks for the page after the cursor and appends it.
        again.scrollToPosition(2);
        waitFor(() -> again.getAdapter().getItemCount() == 4);
        HttpUrl page = requests.get(requests.size() - 1).getRequestUrl();
        // The expected request has path /P/feed, after=CUR1 from the first response's paging,
        // limit 25, and access_token TOKEN.
        assertEquals("/P/feed CUR1 25 TOKEN", page.encodedPath() + " " + page.queryParameter("after") + " " + page.queryParameter("limit") + " " + page.queryParameter("access_token"));
        assertTrue(texts(cards(again).get(3)).contains("Next page post"));
    }

    @Test
    public void videosListsThePageVideosAndEmbedsOneWithoutSource() throws Exception {
        pageInfo();
        // The Videos tab reads the page's videos edge. Its cursor VCUR leads to the next page.
        answers.put("/P", json("{'videos':{'data':["
                + "{'id':'V1','description':'First video','created_time':'2026-12-16T08:00:00+0000','source':'http://video.example/1.mp4','thumbnails':{'data':[{'uri':'http://img.example/v1.png'}]},'likes':{'summary':{'total_count':2}}},"
                + "{'id':'V2','description':'Second video','created_time':'2026-12-16T07:00:00+0000','thumbnails':{'data':[{'uri':'http://img.example/v2.png'}]},'likes':{'summary':{'total_count':0}}},"
                // A video without thumbnails is left out; the others stay.
                + "{'id':'V9','description':'No thumbnails','created_time':'2026-12-16T06:00:00+0000','likes':{'summary':{'total_count':0}}}],"
                + "'paging':{'cursors':{'after':'VCUR'}}}}"));
        // The next page holds one video, V3, so the count goes from 2 to 3 after scrolling.
        answers.put("/P/videos", json("{'data':[{'id':'V3','description':'Third video','source':'http://video.example/3.mp4','thumbnails':{'data':[{'uri':'http://img.example/v3.png'}]},'likes':{'summary':{'total_count':0}}}]}"));
        Activity activity = startLauncher();
        selectTab(activity, "Videos");
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        // Two cards come from three videos.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        List<View> cards = cards(list);
        assertTrue(texts(cards.get(0)).contains("First video"));
        assertTrue(texts(cards.get(1)).contains("Second video"));

        // The video without a source opens as a live video, in the browser, with the embed url.
        cards.get(1).findViewById(R.id.ivFeedCenter).performClick();
        Activity post = Robolectric.buildActivity(PostActivity.class, nextStarted(activity)).setup().get();
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class, nextStarted(post)).setup().get();
        // V2 has no source, so the detail screen sends a view intent with the embed URL carrying
        // video_id=V2.
        assertEquals("https://www.facebook.com/video/embed?video_id=V2", nextStarted(detail).getDataString());

        // Index 1 is the last of the two cards. Scrolling there asks for the page after VCUR and
        // appends V3.
        list.scrollToPosition(1);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        HttpUrl page = requests.get(requests.size() - 1).getRequestUrl();
        assertEquals("/P/videos VCUR", page.encodedPath() + " " + page.queryParameter("after"));
    }
}
