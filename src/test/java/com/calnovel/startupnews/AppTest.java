/*
 * Base class for Robolectric tests that drive the app's activities and check both what they show
 * and what they write to Firebase. Before each test it clears the Firebase tree and FirebaseUtil's
 * author and page keys. It then starts a MockWebServer whose dispatcher records each request and
 * answers from answer(), and points the facebook.graph.url system property at it. Subclasses fill
 * answers and call pageInfo() before startLauncher(), so the launcher finds its keys. The helpers
 * then select tabs, pump the main looper, read texts and rows from views, and read values back
 * from the tree.
 */
package com.calnovel.startupnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovel.startupnews.ui.activity.FirebaseUtil;
import com.calnovel.startupnews.ui.activity.InstaMainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric against a local server that stands in for the Graph API, the RSS
 * feed and YouTube. Each test starts with an empty Firebase tree.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Answers by path (without the query) unless answer() is overridden; a path with no answer gets 404. */
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Filled from the server's threads while holding a lock on the list itself.
     */
    protected final List<RecordedRequest> requests = new ArrayList<>();
    protected MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Moves Robolectric's clock to the wall clock, so times the app takes from it agree with
        // timestamps taken from System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Clears state that stays in the process between tests: the database tree, and the author
        // and page keys held by FirebaseUtil.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseUtil.setAuthor(null);
        FirebaseUtil.setPageKeys(null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String body = answer(request);
                // A path with no answer gets 404, so the app sees a failed request rather than an
                // empty body.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Set after start() because the url carries the port chosen when the server starts; the
        // value ends in a slash.
        System.setProperty("facebook.graph.url", server.url("/").toString());
    }

    /** The body that the server sends, or null for 404. */
    protected String answer(RecordedRequest request) {
        // encodedPath drops the query, so "/P?fields=x" and "/P" share one answer.
        return answers.get(request.getRequestUrl().encodedPath());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** JSON written with single quotes. */
    protected static String json(String text) {
        // Every single quote becomes a double quote, so the text cannot contain a literal
        // apostrophe.
        return text.replace('\'', '"');
    }

    /**
     * Writes the PageInfo keys the app reads at start: page P, news pages B and A, and an RSS feed
     * at rss.xml served by this server.
     */
    protected void pageInfo() {
        Map<String, Object> keys = new HashMap<>();
        keys.put("access_token", "TOKEN");
        keys.put("appId", "APP");
        keys.put("userId", "USER");
        keys.put("pageLink", "http://page.example/P");
        keys.put("pageId", "P");
        keys.put("newsPageIds", "B,A");
        keys.put("rssBaseUrl", server.url("/").toString());
        keys.put("rssPath", "rss.xml");
        FirebaseDatabase.getInstance().getReference("PageInfo").setValue(keys);
    }

    protected InstaMainActivity startLauncher() throws Exception {
        // setup() runs create, start and resume; idle() then runs whatever those steps posted to
        // the main looper.
        InstaMainActivity activity = Robolectric.buildActivity(InstaMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return activity;
    }

    protected static void selectTab(Activity activity, String name) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab whose text matches is selected, not only the first one.
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
    }

    protected static void idle() {
        // Runs main-looper tasks that fall due within the next 50 ms, so short delays posted by
        // the app also fire.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds; servers answer on other threads meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s of real time. Each round sleeps 20 ms so server threads can answer,
        // then pumps the looper so the callbacks they posted run.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** The visible texts under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews are skipped, and a view that is not visible hides its whole subtree.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Every row of the list, each bound to a holder of its own. */
    @SuppressWarnings("unchecked")
    protected static List<View> cards(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds a holder for each position instead of reading the list's children, so rows
            // that are off screen count too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cards.add(holder.itemView);
        }
        idle();
        return cards;
    }

    protected static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.homeFeed)).getText().toString();
    }

    /** The value at the path of the Firebase tree, as plain maps and values. */
    protected static Object value(String path) {
        // A one-element array lets the anonymous listener hand the value out. It stays null when
        // the path holds no data.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the intent, so each call returns the next activity started since the previous call.
        return shadowOf(activity).getNextStartedActivity();
    }
}
