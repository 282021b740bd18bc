/*
 * Tests the Ask tab, where a question with a category and a location is posted as the anonymous
 * user. The first test checks the post under posts, the person's index, and the category and
 * location indexes. It then finds the post in the Politics tab, and in LocalNews opened from the
 * local news dialog. The second test checks that an empty question is refused with an error and
 * nothing is written. It also checks that an empty category and location still write the post
 * under Categories/General.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calnovel.startupnews.ui.activity.LocalNews;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AskTest extends AppTest {
    /**
     * Fills the three fields and presses ask, then runs the looper so the writes land before the
     * test reads the tree.
     */
    private static void ask(Activity activity, String question, String category, String location) {
        ((EditText) activity.findViewById(R.id.question)).setText(question);
        ((AutoCompleteTextView) activity.findViewById(R.id.category)).setText(category);
        ((AutoCompleteTextView) activity.findViewById(R.id.location)).setText(location);
        activity.findViewById(R.id.ask).performClick();
        idle();
    }

    @Test
    public void aQuestionIsWrittenEverywhereAndListedUnderItsCategoryAndLocation() throws Exception {
        pageInfo();
        Activity activity = startLauncher();
        selectTab(activity, "Ask");
        assertEquals(Arrays.asList("Anonymous"), texts(activity.findViewById(R.id.post_author_name)));
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) activity.findViewById(R.id.post_author_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("Politics", ((AutoCompleteTextView) activity.findViewById(R.id.category)).getAdapter().getItem(0));
        assertEquals("Delhi", ((AutoCompleteTextView) activity.findViewById(R.id.location)).getAdapter().getItem(0));

        long before = System.currentTimeMillis();
        ask(activity, "Who funds startups?", "Politics", "Delhi");
        Map<?, ?> posts = (Map<?, ?>) value("posts");
        // Takes the only post; its push key is then used to find the index entries below.
        String key = (String) posts.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) posts.get(key);
        assertEquals("{uid=anonymous-user}", post.get("author").toString());
        // An asked post has type "question"; the joined string checks text, type, location and
        // category in one assertion.
        assertEquals("Who funds startups? question Delhi Politics", post.get("text") + " " + post.get("type") + " " + post.get("location") + " " + post.get("category"));
        // The timestamp is no earlier than "before", so it was taken from the clock at posting
        // time.
        assertTrue((Long) post.get("timestamp") >= before);
        assertEquals(true, value("people/anonymous-user/posts/" + key));
        assertEquals(true, value("Categories/Politics/" + key));
        assertEquals(true, value("Location/Delhi/" + key));

        // Resets the clock to now so the card's age reads "0 minutes ago".
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        selectTab(activity, "Politics");
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The card shows the author, the age, the text and a final count of 0.
        assertEquals("[Anonymous, 0 minutes ago, Who funds startups?, 0]", texts(cards(list).get(0)).toString());

        // Menu, Local news: the dialog lists the locations after a prompt; Delhi opens LocalNews.
        shadowOf(activity).clickMenuItem(R.id.action_local_news);
        Spinner locations = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.location_spinner);
        // Position 0 holds the prompt, so Delhi, the first location, sits at 1.
        assertEquals("Delhi", locations.getItemAtPosition(1));
        locations.setSelection(1);
        idle();
        // The intent started by the dialog is built into a LocalNews activity by hand.
        Activity local = Robolectric.buildActivity(LocalNews.class, nextStarted(activity)).setup().get();
        idle();
        RecyclerView localList = local.findViewById(R.id.posts_recycler_view);
        waitFor(() -> localList.getAdapter() != null && localList.getAdapter().getItemCount() == 1);
        List<View> cards = cards(localList);
        assertTrue(texts(cards.get(0)).contains("Who funds startups?"));
    }

    @Test
    public void anEmptyQuestionIsRefusedAndAnEmptyCategoryIsGeneral() throws Exception {
        pageInfo();
        Activity activity = startLauncher();
        selectTab(activity, "Ask");
        ask(activity, "", "Politics", "Delhi");
        assertEquals("Question is required!", ((EditText) activity.findViewById(R.id.question)).getError().toString());
        // value() returns null, so the refused question wrote nothing under posts.
        assertNull(value("posts"));

        ask(activity, "Where to start?", "", "");
        Map<?, ?> general = (Map<?, ?>) value("Categories/General");
        // A single entry under General shows that the empty category fell back to it.
        assertEquals(1, general.size());
    }
}
