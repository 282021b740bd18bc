/*
 * Tests one post card from the page feed served at /P. It covers the like and bookmark toggles and
 * what they write to Firebase. It also covers the taps on the author, the text, the link, the more
 * button and the invite item. startWithOnePost writes the page info and a one-post feed, starts
 * the launcher and waits for the list's single child, which it keeps in card for the helpers.
 * likes() reads the like count, and icon(id) reads the drawable resource a button shows.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class CardsTest extends AppTest {
    /**
     * Set by startWithOnePost, which every test calls first.
     */
    private View card;

    private Activity startWithOnePost() throws Exception {
        pageInfo();
        // Post P_1 has a message with a link, a share attachment, a permalink and 3 Graph likes.
        // The card does not show those 3: after one like it shows 1.
        answers.put("/P", json("{'name':'Startup Page','picture':{'data':{'url':'http://img.example/p.png'}},'cover':{'source':'http://img.example/c.png'},"
                + "'feed':{'data':[{'id':'P_1','message':'See http://news.example/a now','created_time':'2026-12-16T08:00:00+0000','permalink_url':'http://fb.example/p1',"
                + "'attachments':{'data':[{'type':'share','url':'http://news.example/a','media':{'image':{'src':'http://img.example/1.png'}}}]},'likes':{'summary':{'total_count':3}}}]}}"));
        Activity activity = startLauncher();
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        // getChildCount counts laid-out rows, so card is a real row of the list and not one bound
        // by cards().
        waitFor(() -> list.getChildCount() == 1);
        card = list.getChildAt(0);
        return activity;
    }

    private String likes() {
        return ((TextView) card.findViewById(R.id.like_count)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theHeartTogglesTheLikeInFirebase() throws Exception {
        startWithOnePost();
        // The post is copied into posts/P_1 only when it is first liked.
        assertNull(value("posts/P_1"));
        card.findViewById(R.id.btnLike).performClick();
        idle();
        assertNotNull(value("likes/P_1/anonymous-user"));
        assertNotNull(value("people/anonymous-user/likes/P_1"));
        assertEquals("See http://news.example/a now", ((java.util.Map<?, ?>) value("posts/P_1")).get("text"));
        // Count and icon are joined so one check covers both.
        assertEquals("1 " + R.drawable.ic_heart_red, likes() + " " + icon(R.id.btnLike));

        card.findViewById(R.id.btnLike).performClick();
        idle();
        // Unliking removes the nodes rather than setting them to false, so the emptied parents
        // disappear from the tree too.
        assertNull(value("likes/P_1"));
        assertNull(value("people/anonymous-user/likes"));
        assertEquals("0 " + R.drawable.ic_favorite_border_black_24dp, likes() + " " + icon(R.id.btnLike));
    }

    @Test
    public void theBookmarkTogglesInFirebase() throws Exception {
        startWithOnePost();
        card.findViewById(R.id.btnBookmark).performClick();
        idle();
        assertNotNull(value("bookmarks/P_1/anonymous-user"));
        assertNotNull(value("people/anonymous-user/bookmarks/P_1"));
        assertNotNull(value("posts/P_1"));
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(R.id.btnBookmark));

        card.findViewById(R.id.btnBookmark).performClick();
        idle();
        assertNull(value("bookmarks/P_1"));
        assertNull(value("people/anonymous-user/bookmarks"));
        assertEquals(R.drawable.ic_bookmark, icon(R.id.btnBookmark));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAuthorLinksTheTextMoreAndInviteOpenWhatTheyShow() throws Exception {
        Activity activity = startWithOnePost();
        card.findViewById(R.id.post_author_name).performClick();
        assertEquals("http://page.example/P", nextStarted(activity).getDataString());
        card.findViewById(R.id.post_author_icon).performClick();
        assertEquals("http://page.example/P", nextStarted(activity).getDataString());

        TextView text = card.findViewById(R.id.post_text);
        text.performClick();
        // One tap lifts the line limit, and the next one sets it back to 6 lines.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        text.performClick();
        assertEquals(6, text.getMaxLines());

        // A tap on the link in the text opens it.
        Layout layout = text.getLayout();
        // Two characters into "http" puts the touch inside the link, away from its edge.
        int offset = text.getText().toString().indexOf("http") + 2;
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // One pixel below the top of the line keeps y inside that line.
        float y = text.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(offset)) + 1;
        // The down and up events at the same point form the tap that opens the link.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("http://news.example/a", nextStarted(activity).getDataString());

        card.findViewById(R.id.btnMore).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // More shares the permalink through a chooser; the wrapped intent carries it as
        // EXTRA_TEXT.
        assertEquals("http://fb.example/p1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.action_invite);
        chooser = nextStarted(activity);
        // Invite shares the page link the same way.
        assertEquals("http://page.example/P", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
