/*
 * Checks under Robolectric how PostViewHolder fills a feed card: text loses its trailing
 * whitespace, empty text or photo hides its views, and a post type picks the icon on the card. The
 * card is inflated from item_feed with the app theme and handed to the holder, so each assertion
 * reads back a view that a setter just changed. JUnit builds a new instance, with a new card and
 * holder, for every test method.
 */
package com.calnovel.startupnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.calnovel.startupnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostViewHolderTest {
    private final View card = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
            .inflate(R.layout.item_feed, null);
    private final PostViewHolder holder = new PostViewHolder(card);

    @Test
    public void trailingWhitespaceIsTrimmed() {
        // For null the result must equal the String "" itself, since it is compared without
        // toString; the other cases compare the text of the returned CharSequence.
        assertEquals("", PostViewHolder.trimTrailingWhitespace(null));
        assertEquals("ab", PostViewHolder.trimTrailingWhitespace("ab \n\t").toString());
        // Leading spaces stay, because only the end is trimmed.
        assertEquals(" a b", PostViewHolder.trimTrailingWhitespace(" a b").toString());
        // Input of nothing but whitespace trims to empty.
        assertEquals("", PostViewHolder.trimTrailingWhitespace(" \n ").toString());
    }

    @Test
    public void emptyTextAndPhotoAreHidden() {
        holder.setText("Some text");
        holder.setPhoto("http://img.example/1.png");
        assertEquals(View.VISIBLE, card.findViewById(R.id.post_text).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.vImageRoot).getVisibility());
        // Empty text counts as no text, like a null photo counts as no photo.
        holder.setText("");
        holder.setPhoto(null);
        assertEquals(View.GONE, card.findViewById(R.id.post_text).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.vImageRoot).getVisibility());
        // Hiding the photo also hides ivFeedCenter, which sits inside vImageRoot.
        assertEquals(View.GONE, card.findViewById(R.id.ivFeedCenter).getVisibility());
        holder.setPhoto("");
        // An empty URL is treated as no photo, down to the pbImageLoading view.
        assertEquals(View.GONE, card.findViewById(R.id.pbImageLoading).getVisibility());
    }

    @Test
    public void typeIconsTellTheKindsApart() {
        String[] types = {"album", "share", "animated_image_video", "video_inline", "video_autoplay"};
        // icons[i] belongs to types[i]; both video kinds share play_vid.
        int[] icons = {R.drawable.album_icon, R.drawable.link, R.drawable.gif_icon, R.drawable.play_vid, R.drawable.play_vid};
        View icon = card.findViewById(R.id.ivLike);
        for (int i = 0; i < types.length; i++) {
            holder.setTypeIcon(types[i]);
            // types[i] is the failure message, so a wrong drawable names its type; the shadow
            // reports the resource the background was made from.
            assertEquals(types[i], icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        // A type with no icon must clear the background rather than keep the last one, here
        // play_vid from video_autoplay.
        holder.setTypeIcon("photo");
        assertNull(icon.getBackground());
    }
}
