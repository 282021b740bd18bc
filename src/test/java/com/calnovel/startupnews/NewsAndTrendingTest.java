/*
 * Tests the News tab and the trending data the app writes to the Firebase database from that tab's
 * posts. The News tab merges the feeds of several pages into one list. Creation times are built
 * relative to now, so recency rules see the same ages on every run. Like counts sit on both sides
 * of what gets pushed. Each test fills answers, starts the launcher, switches tabs, and reads
 * results back from the cards, the recorded requests and the database values.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnovel.startupnews.ui.utils.UtilSharedPreference;
import com.calnovel.startupnews.ui.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;

public class NewsAndTrendingTest extends AppTest {
    /**
     * Formats now minus the given hours in UTC with a numeric offset, such as +0000, like the
     * feed's created_time. The 3600000L literal makes the product a long.
     */
    private static String hoursAgo(int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    /**
     * Builds a photo post. The id is reused as the image path, so every post has its own src.
     */
    private static String post(String id, String text, int hoursAgo, int likes) {
        return "{'id':'" + id + "','message':'" + text + "','created_time':'" + hoursAgo(hoursAgo) + "',"
                + "'attachments':{'data':[{'type':'photo','media':{'image':{'src':'http://img.example/" + id + "'}}}]},'likes':{'summary':{'total_count':" + likes + "}}}";
    }

    /**
     * One feed page with the cursor that the next-page request for that page must send back.
     */
    private static String feed(String cursor, String... posts) {
        return "{'data':[" + String.join(",", posts) + "],'paging':{'cursors':{'after':'" + cursor + "'}}}";
    }

    /**
     * The page name set here is the first text on each of that page's cards.
     */
    private static String page(String name, String feed) {
        return "{'name':'" + name + "','picture':{'data':{'url':'http://img.example/" + name + "'}},'feed':" + feed + "}";
    }

    /**
     * Reduces each card to "page name: post text" from texts 0 and 2; text 1 is skipped.
     */
    private static List<String> firstTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View card : cards(list)) {
            texts.add(texts(card).get(0) + ": " + texts(card).get(2));
        }
        return texts;
    }

    @Test
    public void newsMergesThePagesNewestFirstCachesThemAndPagesOn() throws Exception {
        pageInfo();
        // B_9 has only a story and no message, and A_9 has no attachments. Both are newer than
        // every other post, yet neither appears in the three-card list.
        String shared = "{'id':'B_9','story':'Page B shared their post.','created_time':'" + hoursAgo(0) + "','attachments':{'data':[{'type':'photo','media':{'image':{'src':'x'}}}]},'likes':{'summary':{'total_count':0}}}";
        String textOnly = "{'id':'A_9','message':'Only words','created_time':'" + hoursAgo(0) + "','likes':{'summary':{'total_count':0}}}";
        // Both pages come back from one request to path / with an ids parameter, keyed by page id.
        answers.put("/", json("{'A':" + page("Page A", feed("A1", post("A_1", "A one", 1, 5), textOnly, post("A_2", "A two", 5, 5)))
                + ",'B':" + page("Page B", feed("B1", shared, post("B_1", "B one", 3, 5))) + "}"));
        answers.put("/A/feed", json(feed("A2", post("A_3", "A three", 30, 5))));
        answers.put("/B/feed", json(feed("B2", post("B_2", "B two", 20, 5))));
        Activity activity = startLauncher();
        selectTab(activity, "News");
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The merged list is sorted newest first across pages: A one at 1 hour, B one at 3 hours,
        // A two at 5 hours.
        assertEquals("[Page A: A one, Page B: B one, Page A: A two]", firstTexts(list).toString());
        HttpUrl merged = requests.get(requests.size() - 1).getRequestUrl();
        // The merged request lists the page ids as B,A.
        assertEquals("/ B,A", merged.encodedPath() + " " + merged.queryParameter("ids"));
        // The merged result is cached under the ids joined with "multi". Here that list has two
        // entries, and it is what shows after the later failure.
        assertEquals(2, UtilSharedPreference.getListFeedObject("B,Amulti", activity).size());

        // Opened again with the server failing: the cached merged list shows.
        answers.remove("/");
        selectTab(activity, "Home");
        selectTab(activity, "News");
        RecyclerView again = activity.findViewById(R.id.posts_recycler_view);
        waitFor(() -> status(activity).equals("Could not load the posts."));
        assertEquals("[Page A: A one, Page B: B one, Page A: A two]", firstTexts(again).toString());

        // Scrolling to the end asks each page for the page after its own cursor, every time.
        again.scrollToPosition(2);
        waitFor(() -> again.getAdapter().getItemCount() == 5);
        assertEquals("[Page B: B two, Page A: A three]", firstTexts(again).subList(3, 5).toString());
        // For the second round, each page's answer carries a new cursor, A3 and B3. The requests
        // must use A2 and B2, the cursors from the previous answers.
        answers.put("/A/feed", json(feed("A3", post("A_4", "A four", 40, 5))));
        answers.put("/B/feed", json(feed("B3", post("B_3", "B three", 50, 5))));
        again.scrollToPosition(4);
        // The count is 7: 5 plus one post from each page.
        waitFor(() -> again.getAdapter().getItemCount() == 7);
        List<String> pages = new ArrayList<>();
        for (RecordedRequest request : requests.subList(requests.size() - 4, requests.size())) {
            pages.add(request.getRequestUrl().encodedPath() + " " + request.getRequestUrl().queryParameter("after"));
        }
        // Each round asks B then A, and each request carries the cursor from that page's own
        // previous answer.
        assertEquals("[/B/feed B1, /A/feed A1, /B/feed B2, /A/feed A2]", pages.toString());
    }

    @Test
    public void likedRecentPostsArePushedToTrendingAndTopPostsAndTheTrendingTabListsThem() throws Exception {
        pageInfo();
        // Likes and ages set the outcomes. Hot (1 hour, 600 likes) and Warm (3 hours, 100) reach
        // trending. Old (30 hours, 150) is too old despite its likes. Quiet (2 hours, 5) has too
        // few likes. Only Hot also reaches topPosts.
        answers.put("/", json("{'A':" + page("Page A", feed("A1", post("A_1", "Hot", 1, 600), post("A_2", "Old", 30, 150), post("A_3", "Quiet", 2, 5)))
                + ",'B':" + page("Page B", feed("B1", post("B_1", "Warm", 3, 100))) + "}"));
        Activity activity = startLauncher();
        selectTab(activity, "News");
        // Trending and topPosts are keyed by the app's own current-date string, so the test reads
        // under the same key.
        String today = Utils.getCurrentDate();
        // The writes to the database are asynchronous, so the test waits until both entries exist.
        waitFor(() -> value("trending/" + today) != null && ((Map<?, ?>) value("trending/" + today)).size() == 2);

        Map<?, ?> trending = (Map<?, ?>) value("trending/" + today);
        assertEquals("[A_1, B_1]", trending.keySet().toString());
        Map<?, ?> entry = (Map<?, ?>) trending.get("A_1");
        assertEquals(600, ((Number) entry.get("likes")).intValue());
        Map<?, ?> post = (Map<?, ?>) value("posts/A_1");
        assertEquals("Hot", post.get("text"));
        // post_time in the trending entry is the stored post's timestamp converted to
        // milliseconds.
        assertEquals(Utils.dateToMiliseconds(post.get("timestamp")), ((Number) entry.get("post_time")).longValue());
        assertEquals("[A_1]", ((Map<?, ?>) value("topPosts/" + today)).keySet().toString());
        // Old was not pushed, so no posts entry exists for it.
        assertNull(value("posts/A_2"));

        // The Trending tab lists the two pushed posts back from the database.
        selectTab(activity, "Trending");
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        List<View> cards = cards(list);
        assertTrue(texts(cards.get(0)).toString(), texts(cards.get(0)).containsAll(Arrays.asList("Page A", "Hot")));
    }
}
