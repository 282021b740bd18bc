/*
 * Opens when a post card is tapped and fills its views from two sources: the display fields
 * PostActivity put in the extras and the Post itself under "post". The Post's attachments, if any,
 * feed an album list, and its type decides whether openContent starts a video player, opens a
 * browser view or does nothing. openContent runs once on creation and again on each tap on the
 * picture.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Adapter.AlbumViewAdapter;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.ContentType;
import com.calnovel.startupnews.ui.utils.GlideUtil;
import com.calnovel.startupnews.ui.utils.Utils;

/**
 * A post opened from its card, with the fields PostActivity unpacked: picture, caption, time and
 * author, and an album's pictures. A video plays in VideoPlayActivity and a link opens in the
 * browser, at once and again on a tap on the picture.
 */
public class PostDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // The bundle keys are PostActivity's constants, so that screen must have put each of them.
        Bundle extras = getIntent().getExtras();
        // The whole post arrives as a Serializable extra, which is why Post, Author and the
        // attachment types implement Serializable.
        final Post post = (Post) getIntent().getSerializableExtra("post");

        ImageView photo = (ImageView) findViewById(R.id.ivFeedCenter);
        // The progress bar is handed to GlideUtil along with the picture url.
        GlideUtil.loadImage(extras.getString(PostActivity.BUNDLE_KEY_SET_PHOTO), photo, (ProgressBar) findViewById(R.id.pbImageLoading));
        ((TextView) findViewById(R.id.post_text)).setText(extras.getString(PostActivity.BUNDLE_KEY_SET_CAPTION));
        ((TextView) findViewById(R.id.post_timestamp)).setText(extras.getString(PostActivity.BUNDLE_KEY_SET_TIMESTAMP));
        ((TextView) findViewById(R.id.post_author_name)).setText(extras.getString(PostActivity.BUNDLE_KEY_SET_NAME));
        GlideUtil.loadProfileIcon(extras.getString(PostActivity.BUNDLE_KEY_SET_DP), (ImageView) findViewById(R.id.post_author_icon));

        // Only posts with attachments get an album; for a post built with the location and
        // category constructor this is null and the list stays empty.
        if (post.getAttachments() != null) {
            RecyclerView album = (RecyclerView) findViewById(R.id.album_recycler_view);
            album.setLayoutManager(new LinearLayoutManager(this));
            // Each Datum_ of the post's attachments becomes one album row.
            album.setAdapter(new AlbumViewAdapter(post.getAttachments().getData()));
        }
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContent(post);
            }
        });
        // Video and link posts leave this screen at once; the tap listener above opens them again
        // on return.
        openContent(post);
    }

    private void openContent(Post post) {
        // Types other than the five listed fall through and do nothing, so a photo or status post
        // stays on this screen.
        switch (post.getType()) {
            case ContentType.VIDEO:
            case ContentType.VIDEO1:
            case ContentType.VIDEO_DIRECT:
                // The player gets the full url and uses the post text as its title.
                startActivity(new Intent(this, VideoPlayActivity.class)
                        .putExtra("url", post.getFull_url()).putExtra("name", post.getText()));
                break;
            case ContentType.SHARE:
            case ContentType.LIVE_VID:
                // A shared link or live video opens its full url in the web view instead of
                // playing here.
                Utils.openWebView(post.getFull_url(), this);
                break;
        }
    }
}
