/*
 * Tests the RSS tab against an RSS 2.0 feed served at /rss.xml by the mock server. Cards show the
 * title with a Read More link, and a card's picture comes from the item's enclosure or from an
 * image in its description. Clicking a card opens the item's link through the post and detail
 * activities. A second test makes the feed fail twice in different ways and expects the failure
 * status each time.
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RssTest extends AppTest {
    @Test
    public void rssListsTheItemsWithTheirPictureAndOpensTheLink() throws Exception {
        pageInfo();
        // The three items cover each picture source: an enclosure url; a CDATA description whose
        // first img has no src and whose second has one; and an item with neither.
        answers.put("/rss.xml", "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>News</title>"
                + "<item><title>First story</title><link>http://news.example/1</link><pubDate>Wed, 16 Dec 2026 08:00:00 +0000</pubDate>"
                + "<description>Plain text</description><enclosure url=\"" + server.url("/img1.png") + "\" type=\"image/png\"/></item>"
                + "<item><title>Second story</title><link>http://news.example/2</link><pubDate>Wed, 16 Dec 2026 07:00:00 +0000</pubDate>"
                + "<description><![CDATA[<p>Read <img alt=\"x\"><img src=\"" + server.url("/img2.png") + "\"></p>]]></description></item>"
                + "<item><title>Third story</title><link>http://news.example/3</link><pubDate>Wed, 16 Dec 2026 06:00:00 +0000</pubDate></item>"
                + "</channel></rss>");
        Activity activity = startLauncher();
        selectTab(activity, "RSS");
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        List<View> cards = cards(list);
        // A card's text is the title, a newline, then " Read More: " and the link.
        assertTrue(texts(cards.get(0)).contains("First story\n Read More: http://news.example/1"));
        assertTrue(texts(cards.get(1)).contains("Second story\n Read More: http://news.example/2"));
        // An item with neither picture nor description shows without a picture.
        assertEquals(View.GONE, cards.get(2).findViewById(R.id.ivFeedCenter).getVisibility());
        // The RSS card's ivLike slot uses the link drawable, as the Home link card does.
        assertEquals(R.drawable.link, shadowOf(cards.get(1).findViewById(R.id.ivLike).getBackground()).getCreatedFromResId());
        // The thumbnails load from the enclosure and from the description's first img with a src.
        list.scrollToPosition(1);
        waitFor(() -> paths().contains("/img1.png") && paths().contains("/img2.png"));

        cards.get(0).findViewById(R.id.ivFeedCenter).performClick();
        Activity post = Robolectric.buildActivity(PostActivity.class, nextStarted(activity)).setup().get();
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class, nextStarted(post)).setup().get();
        // The detail screen sends a view intent whose data is the item's link.
        assertEquals("http://news.example/1", nextStarted(detail).getDataString());
    }

    @Test
    public void aFeedThatCannotBeReadShowsTheFailure() throws Exception {
        pageInfo();
        Activity activity = startLauncher();
        // The server answers 404, then with a page that is not RSS.
        for (String body : new String[]{null, "Not RSS"}) {
            answers.put("/rss.xml", body);
            selectTab(activity, "RSS");
            waitFor(() -> status(activity).equals("Could not load the posts."));
            selectTab(activity, "Home");
        }
    }

    /**
     * Iterates under the list's own lock, since MockWebServer's thread can add requests while the
     * test reads.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                paths.add(request.getRequestUrl().encodedPath());
            }
        }
        return paths;
    }
}
