/*
 * Acts as a pass-through screen. It reads a Post, a first-post key and a position from its launch
 * intent and packs them with fixed blur defaults into a Bundle through newInstance. It then starts
 * PostDetailActivity with those extras plus the Post, and closes itself.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.Utils;

public class PostActivity extends BaseActivity {

    /**
     * The default blur radius.
     */
    private static final int DEFAULT_BLUR_RADIUS = 10;
    /**
     * The default down scale factor.
     */
    private static final float DEFAULT_DOWN_SCALE_FACTOR = 5f;
    /**
     * Action bar blur is on by default.
     */
    private static final boolean DEFAULT_BLURRED_ACTION_BAR = true;

    /**
     * Whether to use RenderScript.
     */
    private static final boolean DEFAULT_USE_RENDERSCRIPT = false;

    private static final boolean DEFAULT_DIMMING_EFFECT = false;

    private static final boolean DEFAULT_DEBUG_EFFECT = false;

    /**
     * Keys for the Bundle that newInstance builds; the photo, caption, timestamp, name and dp keys
     * are package-visible, while the rest are private to this class.
     */
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";

    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";

    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";

    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";

    private static final String BUNDLE_KEY_BLURRED_ACTION_BAR = "bundle_key_blurred_action_bar";

    private static final String BUNDLE_KEY_USE_RENDERSCRIPT = "bundle_key_use_renderscript";
    static final String BUNDLE_KEY_SET_PHOTO = "bundle_key_set_photo";
    static final String BUNDLE_KEY_SET_CAPTION = "bundle_key_set_caption";
    static final String BUNDLE_KEY_SET_TIMESTAMP = "bundle_key_set_timestamp";
    static final String BUNDLE_KEY_SET_NAME = "bundle_key_set_name";
    static final String BUNDLE_KEY_SET_DP = "bundle_key_set_dp";
    private static final String BUNDLE_KEY_SET_POST_KEY = "bundle_key_set_post_key";
    private static final String BUNDLE_KEY_SET_POSITION = "bundle_key_set_position";
    private static final String BUNDLE_KEY_SET_UID = "bundle_key_set_uid";

    /**
     * Returns a plain Bundle with one entry per argument under the keys above; nothing is
     * validated, so null strings are stored as null.
     */
    public static Bundle newInstance(int blurRadius, float downScaleFactor, boolean dimming,
                                     boolean debug, boolean mBlurredActionBar, boolean useRenderScript,

                                     String thumbUrl, String caption, String timestamp, String full_name,
                                     String profile_picture, String postKey,
                                     int position, String uid) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        args.putBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR, mBlurredActionBar);
        args.putBoolean(BUNDLE_KEY_USE_RENDERSCRIPT, useRenderScript);

        args.putString(BUNDLE_KEY_SET_PHOTO, thumbUrl);
        args.putString(BUNDLE_KEY_SET_CAPTION, caption);
        args.putString(BUNDLE_KEY_SET_TIMESTAMP, timestamp);
        args.putString(BUNDLE_KEY_SET_NAME, full_name);
        args.putString(BUNDLE_KEY_SET_DP, profile_picture);
        args.putString(BUNDLE_KEY_SET_POST_KEY, postKey);
        args.putInt(BUNDLE_KEY_SET_POSITION, position);
        args.putString(BUNDLE_KEY_SET_UID, uid);

        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_frame);


        // The post extra must be present and have an author, because its getters are called
        // without null checks below.
        Post post = (Post) getIntent().getSerializableExtra("post");
        // The post-key slot in the Bundle carries this firstPostKey extra, not the Post's own key.
        String firstPostKey = getIntent().getStringExtra("firstPostKey");
        // Defaults to 0 when the intent has no position.
        int position = getIntent().getIntExtra("position", 0);
        // The timestamp is passed through Utils, which turns the post's UTC string into a local
        // date string before it is stored.
        Bundle args = PostActivity.newInstance(DEFAULT_BLUR_RADIUS, DEFAULT_DOWN_SCALE_FACTOR, DEFAULT_DIMMING_EFFECT,
                DEFAULT_DEBUG_EFFECT, DEFAULT_BLURRED_ACTION_BAR, DEFAULT_USE_RENDERSCRIPT, post.getFull_url(),
                post.getText(), Utils.GetLocalDateStringFromUTCString(post.getTimestamp()),
                post.getAuthor().getFull_name(), post.getAuthor().getProfile_picture(), firstPostKey, position, post.getAuthor().getUid());

        Intent intent = new Intent(this, PostDetailActivity.class);
        intent.putExtras(args);
        // The whole Post is sent as well, alongside the flattened fields in the Bundle.
        intent.putExtra("post", post);
        startActivity(intent);
        // Finishing right after the launch removes this screen from the back stack, so Back
        // returns past it.
        finish();
    }
}
