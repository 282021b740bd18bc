/*
 * Follows one post from the Home list into its detail screen and, for a video, into the player.
 * openDetail serves a one-post page whose image, picture and video URLs point at the mock server,
 * so the recorded requests show which images the app fetched. The video test drives the VideoView
 * through its Robolectric shadow: the duration, the prepared callback, a seek, and one second of
 * looper time for the progress update.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calnovel.startupnews.ui.activity.PostActivity;
import com.calnovel.startupnews.ui.activity.PostDetailActivity;
import com.calnovel.startupnews.ui.activity.VideoPlayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

public class OpenPostTest extends AppTest {
    /**
     * The post is created 5 minutes before now, so the detail shows "5 minutes ago". Its source is
     * /v.mp4, and the caller supplies the single attachment.
     */
    private Activity openDetail(String attachment) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        pageInfo();
        answers.put("/P", json("{'name':'Startup Page','picture':{'data':{'url':'" + server.url("/page.png") + "'}},'cover':{'source':'c'},"
                + "'feed':{'data':[{'id':'P_1','message':'The caption','created_time':'" + format.format(new Date(System.currentTimeMillis() - 5 * 60000L)) + "',"
                + "'source':'" + server.url("/v.mp4") + "','attachments':{'data':[" + attachment + "]},'likes':{'summary':{'total_count':0}}}]}}"));
        Activity activity = startLauncher();
        RecyclerView list = activity.findViewById(R.id.posts_recycler_view);
        // One child view means the single post is bound and its picture can be clicked.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ivFeedCenter).performClick();
        // PostActivity opens PostDetailActivity. Each is built from the intent the previous one
        // started.
        Activity post = Robolectric.buildActivity(PostActivity.class, nextStarted(activity)).setup().get();
        return Robolectric.buildActivity(PostDetailActivity.class, nextStarted(post)).setup().get();
    }

    @Test
    public void aPhotoOrAlbumOpensWithItsDetails() throws Exception {
        // An album with a main image and two photo subattachments.
        Activity detail = openDetail("{'type':'album','media':{'image':{'src':'" + server.url("/photo.png") + "'}},'subattachments':{'data':["
                + "{'type':'photo','media':{'image':{'src':'" + server.url("/a1.png") + "'}}},{'type':'photo','media':{'image':{'src':'" + server.url("/a2.png") + "'}}}]}}");
        // The detail screen's texts, in order, are the page name, the relative time and the
        // caption.
        assertEquals("[Startup Page, 5 minutes ago, The caption]", texts(detail.getWindow().getDecorView()).toString());
        RecyclerView album = detail.findViewById(R.id.album_recycler_view);
        // The album list has one item per subattachment: 2.
        assertEquals(2, album.getAdapter().getItemCount());
        // Only the main image, the page picture and the first album image are awaited.
        waitFor(() -> requests.toString().contains("/photo.png") && requests.toString().contains("/page.png") && requests.toString().contains("/a1.png"));
    }

    @Test
    public void aVideoPlaysInThePlayer() throws Exception {
        Activity detail = openDetail("{'type':'video_inline','media':{'image':{'src':'" + server.url("/thumb.png") + "'}},'target':{'id':'1'}}");
        // For an inline video, the detail screen starts the player right away with the post's
        // source as url and the caption as name.
        Intent play = nextStarted(detail);
        assertEquals(server.url("/v.mp4") + " The caption", play.getStringExtra("url") + " " + play.getStringExtra("name"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals("[The caption]", texts(player.findViewById(R.id.ui_activity_media_title)).toString());
        VideoView video = player.findViewById(R.id.ui_activity_media_video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(server.url("/v.mp4").toString(), shadow.getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ad_view).getVisibility());

        View playPause = player.findViewById(R.id.ui_activity_media_play_pause);
        // The duration is set before onPrepared. Preparing starts playback and selects the
        // play/pause button.
        shadow.setDuration(60000);
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying() && playPause.isSelected());
        // Each click flips both the playback and the button's selected state.
        playPause.performClick();
        assertTrue(!video.isPlaying() && !playPause.isSelected());
        playPause.performClick();
        assertTrue(playPause.isSelected());

        SeekBar seekBar = player.findViewById(R.id.ui_activity_media_seekbar);
        // A user change to 5000 on the seek bar seeks the video to 5000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
        assertEquals(5000, video.getCurrentPosition());
        // Every second while it plays, the bar and the time follow the video.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 5000 ms shows as 00:05.
        assertEquals("5000 00:05", seekBar.getProgress() + " " + ((TextView) player.findViewById(R.id.ui_activity_media_progress_text_current)).getText());

        // Repeat and volume only toggle their selected state, one flip per click.
        for (int id : new int[]{R.id.ui_activity_media_repeat, R.id.ui_activity_media_volume}) {
            player.findViewById(id).performClick();
            assertTrue(player.findViewById(id).isSelected());
            player.findViewById(id).performClick();
            assertTrue(!player.findViewById(id).isSelected());
        }
        player.findViewById(R.id.ui_activity_media_exit).performClick();
        // The exit button finishes the player.
        assertTrue(player.isFinishing());
    }
}
