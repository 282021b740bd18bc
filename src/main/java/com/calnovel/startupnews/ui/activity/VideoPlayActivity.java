/*
 * Plays one media URL taken from the launching intent's "url" and "name" extras in a full-screen
 * activity that keeps the screen on, using ExoMedia's VideoView or AudioPlayer depending on type.
 * onCreate wires the views and listeners, reads the extras, and then initMedia sets the data
 * source. The player's onPrepared callback starts playback, sizes the seek bar and starts a
 * once-a-second runnable that moves the seek bar and the elapsed-time text. Button clicks,
 * seek-bar drags, repeat, mute, phone-call state and lifecycle callbacks all pass through the type
 * switch to the active player. An AdMob banner loads only when a resource flag enables it.
 */
package com.calnovel.startupnews.ui.activity;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calnovel.startupnews.R;

public class VideoPlayActivity extends AppCompatActivity implements
        OnPreparedListener,
        View.OnClickListener,
        OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public static final int AUDIO = 0;
    public static final int VIDEO = 1;
    /**
     * Times are in milliseconds: 15000 is 15 s, so SECONDS_30_ELAPSED is 30000 and MINUTES_ELAPSED
     * is 30000 * 4 = 120000, which is two minutes.
     */
    public static final int SECONDS_15_ELAPASED = 15000;
    public static final int SECONDS_30_ELAPSED = SECONDS_15_ELAPASED * 2;
    public static final int MINUTES_ELAPSED = SECONDS_30_ELAPSED * 4;
    public static final int DELAY_MILLIS = 1000;

    /**
     * Picks which player every switch in the class drives. AUDIO uses emAudioPlayer and
     * mIvAudioBg, and VIDEO uses emVideoView.
     */
    private int type = VIDEO;
    /**
     * Set only when a phone call paused a playing video, so the end of the call resumes only
     * playback the call itself stopped, and not a video the user had paused.
     */
    private boolean isPausedByCall;

    private boolean fullPlayed;
    private Uri uri;
    private String displayName;
    /**
     * Position in milliseconds, refreshed each second by onEverySecond and set directly on a video
     * seek.
     */
    private long durationPlayed;
    private ImageView mIvAudioBg;
    private RelativeLayout uiControls, connectingBlock, seekbarContainer;
    private TextView currentProgress, totalDuration, header;
    private SeekBar seekbar;
    private ImageButton btnPlayPause,
            btnBack15,
            btnBack30,
            btnRepeat,
            btnVolume,
            btnExit,
            btnFwd30,
            btnFwd2;

    private VideoView emVideoView;
    private AudioPlayer emAudioPlayer;

    // Re-posts itself every second while media is playing to track the elapsed time.
    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {
            // Hides the connecting overlay on the first tick at which the video reports playing.
            mediaConnented();
            // The runnable stops re-posting itself once playback pauses or completes.
            // onPreparedVideo and onPreparedAudio post it again when playback restarts.
            if (seekbar != null && (isVideoPlaying() || isAudioPlaying())) {
                durationPlayed = getTimeElapsed();
                // For example, 75000 ms becomes 75 seconds, which DateUtils formats as "01:15".
                invalidateSeekbar((int) durationPlayed, DateUtils.formatElapsedTime(durationPlayed / 1000));
                seekbar.postDelayed(onEverySecond, DELAY_MILLIS);
            }
        }
    };
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing and off-hook both take the else branch and pause the video. Only the return
            // to idle resumes it.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (isPausedByCall) {
                    onVideoPlay();
                    isPausedByCall = false;
                }
            } else {
                if (isVideoPlaying()) {
                    onVideoPaused();
                    isPausedByCall = true;
                }
            }
        }
    };
    private AudioManager mAudioManager;
    private AdView mAdView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_media);
        initViews();
        setListeners();
        // Runs after setContentView so the decor view exists. It hides the status bar while the
        // media plays.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before initMedia, which hands uri to the player. With no extras the activity is
        // finished, and the overridden finish() also releases the players.
        getExtras();
        initMedia();
        // A call pauses the video, and its end resumes it.
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        header.setText(displayName);
        // Sets the entry animation. onBackPressed uses the matching slide-out.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        mAdView = (AdView) findViewById(R.id.ad_view);

        // The ad is requested only when the nativeAdsEnabled resource is true. Otherwise the view
        // is removed from the layout, and the lifecycle calls below still reach it because it is
        // non-null.
        if (getResources().getBoolean(R.bool.nativeAdsEnabled)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

    }

    protected void initViews() {
        emVideoView = (VideoView) findViewById(R.id.ui_activity_media_video_view);
        btnPlayPause = (ImageButton) findViewById(R.id.ui_activity_media_play_pause);
        btnRepeat = (ImageButton) findViewById(R.id.ui_activity_media_repeat);
        btnVolume = (ImageButton) findViewById(R.id.ui_activity_media_volume);
        mIvAudioBg = (ImageView) findViewById(R.id.ui_activity_media_iv);
        btnExit = (ImageButton) findViewById(R.id.ui_activity_media_exit);
        uiControls = (RelativeLayout) findViewById(R.id.ui_activity_media_controls);
        seekbar = (SeekBar) findViewById(R.id.ui_activity_media_seekbar);
        totalDuration = (TextView) findViewById(R.id.ui_activity_media_progress_text_total);
        currentProgress = (TextView) findViewById(R.id.ui_activity_media_progress_text_current);
        header = (TextView) findViewById(R.id.ui_activity_media_title);
        connectingBlock = (RelativeLayout) findViewById(R.id.ui_audio_player_connecting_block);
        seekbarContainer = (RelativeLayout) findViewById(R.id.ui_activity_media_layout_seekbar);

    }

    protected void setListeners() {
        emVideoView.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnVolume.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
    }

    private void getExtras() {
        if (getIntent().getExtras() != null) {
            uri = Uri.parse(getIntent().getExtras().getString("url"));
            displayName = getIntent().getExtras().getString("name");
        } else finish();
    }

    /**
     * Shows the video surface and hides the audio background image, then registers this activity
     * for the prepared and completion callbacks.
     */
    private void initVideoView() {
        emVideoView.setVisibility(View.VISIBLE);
        mIvAudioBg.setVisibility(View.GONE);
        emVideoView.setOnPreparedListener(this);
        emVideoView.setOnCompletionListener(this);
    }

    private void initAudioPlayer() {
        emVideoView.setVisibility(View.GONE);
        mIvAudioBg.setVisibility(View.VISIBLE);
        // A new AudioPlayer is built on every call, so replaying audio from the end creates a
        // fresh player.
        emAudioPlayer = new AudioPlayer(this);
        emAudioPlayer.setOnPreparedListener(this);
        emAudioPlayer.setOnCompletionListener(this);
    }

    private void setupVideo() {
        // Setting the URI starts loading asynchronously. Playback begins later, in onPrepared, not
        // here.
        emVideoView.setVideoURI(uri);
        // The selected state of the play/pause button stands for "playing" throughout the class.
        btnPlayPause.setSelected(true);
    }

    private void controlSeekOptions() {
        int remaining = getTotalDuration() - getTimeElapsed();
    }

    private void setupAudio() {
        emAudioPlayer.setDataSource(uri);
        btnPlayPause.setSelected(true);
    }

    private void onVideoPaused() {
        if (isVideoPlaying()) {
            emVideoView.pause();
            btnPlayPause.setSelected(false);
        }

    }
    private void onAudioPaused() {
        if (isAudioPlaying()) {
            emAudioPlayer.pause();
            btnPlayPause.setSelected(false);
        }

    }

    /**
     * Resumes in place while the position is before the end. For example, at 20000 of 60000 ms it
     * calls start. At 60000 of 60000 after completion, it reloads the URI instead, and playback
     * starts again through onPrepared.
     */
    private void onVideoPlay() {
        if (type == VIDEO) {
            if (getTimeElapsed() < getTotalDuration()) {

                onPreparedVideo();
            } else {
                initVideoView();
                setupVideo();
            }

        }
    }
    private void onAudioPlay() {
        if (type == AUDIO) {
            if (getTimeElapsed() < getTotalDuration()) {

                onPreparedAudio();
            } else {
                initAudioPlayer();
                setupAudio();
            }

        }
    }

    /**
     * The play/pause button toggles: if the active player is playing it pauses, otherwise it plays
     * or restarts from the beginning.
     */
    private void onMediaPlayPaused() {
        switch (type) {
            case VIDEO:
                onVideoPlayPaused();
                break;
            case AUDIO:
                onAudioPlayPaused();
                break;
        }
    }

    private void onAudioPlayPaused() {
        if (emAudioPlayer != null && emAudioPlayer.isPlaying())
            onAudioPaused();
        else onAudioPlay();
    }

    private void onVideoPlayPaused() {
        if (emVideoView != null && emVideoView.isPlaying())
            onVideoPaused();
        else onVideoPlay();

    }


    private void seekTo(int progress) {
        // Negative positions are clamped to 0. The seek bar's max is the duration in milliseconds,
        // so its progress maps directly to a player position.
        progress = progress < 0 ? 0 : progress;
        switch (type) {
            case VIDEO:
                setVideoProgress(progress);
                break;
            case AUDIO:
                emAudioPlayer.seekTo(progress);
                break;
        }

    }

    private void setVideoProgress(int progress) {
        emVideoView.seekTo(progress);
        durationPlayed = progress;
    }

    /**
     * Both this and getTotalDuration cast the player's long milliseconds to int, and they return 0
     * for a type matching neither case.
     */
    private int getTimeElapsed() {
        int duration = 0;
        switch (type) {

            case AUDIO:
                duration = (int) emAudioPlayer.getCurrentPosition();
                break;
            case VIDEO:
                duration = (int) emVideoView.getCurrentPosition();
                break;
        }
        return duration;
    }

    private int getTotalDuration() {
        int duration = 0;
        switch (type) {

            case AUDIO:
                duration = (int) emAudioPlayer.getDuration();
                break;
            case VIDEO:
                duration = (int) emVideoView.getDuration();
                break;
        }
        return duration;
    }

    private void initMedia() {
        switch (type) {
            case VIDEO:
                initVideoView();
                setupVideo();
                break;
            case AUDIO:
                initAudioPlayer();
                setupAudio();
                break;
        }
    }

    /**
     * Called by the player once the source is loaded, both after the first load and after a reload
     * from the end.
     */
    @Override
    public void onPrepared() {
        switch (type) {
            case VIDEO:
                onPreparedVideo();
                break;
            case AUDIO:
                onPreparedAudio();
                break;
        }
        // Applies the mute button's current state to the newly prepared player.
        invalidateVolume();

    }

    private void onPreparedAudio() {
        emAudioPlayer.start();
        // Sets the seek bar range to the duration in milliseconds, so progress and positions share
        // one unit.
        seekbar.setMax((int) emAudioPlayer.getDuration());

        btnPlayPause.setSelected(true);
        // Starts the per-second progress loop. It ends by itself when playback stops.
        seekbar.postDelayed(onEverySecond, DELAY_MILLIS);
        controlSeekOptions();
    }

    private void onPreparedVideo() {
        emVideoView.start();
        seekbar.setMax((int) emVideoView.getDuration());

        btnPlayPause.setSelected(true);
        seekbar.postDelayed(onEverySecond, DELAY_MILLIS);
        controlSeekOptions();

    }

    private boolean isAudioPlaying() {
        return emAudioPlayer != null && emAudioPlayer.isPlaying();
    }

    private boolean isVideoPlaying() {
        return emVideoView != null && emVideoView.isPlaying();
    }

    private void mediaConnented() {
        if (isVideoPlaying()) connectingBlock.setVisibility(View.GONE);
    }

    /**
     * The setProgress call here raises onProgressChanged with fromUser false, so it never seeks
     * back into the player.
     */
    private void invalidateSeekbar(int progress, String progressText) {
        seekbar.setProgress(progress);
        currentProgress.setText(progressText);
        controlSeekOptions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ui_activity_media_video_view:
                showHideControls();
                break;
            case R.id.ui_activity_media_play_pause:
                onMediaPlayPaused();
                break;
            case R.id.ui_activity_media_repeat:
                toggleRepeatState();
                break;
            case R.id.ui_activity_media_volume:
                toggleVolume();
                break;
            case R.id.ui_activity_media_exit:
                finish();
                break;
        }
    }

    /**
     * Flips the mute button's selected state, and invalidateVolume turns that state into a player
     * volume.
     */
    private void toggleVolume() {
        btnVolume.setSelected(!btnVolume.isSelected());
        invalidateVolume();
    }

    private void invalidateVolume() {
        // A selected button means muted, giving volume 0. Otherwise the volume is full at 1.
        int volume = btnVolume.isSelected() ? 0 : 1;
        switch (type) {
            case VIDEO:
                emVideoView.setVolume(volume);
                break;
            case AUDIO:
                emAudioPlayer.setVolume(volume, volume);
                break;
        }
    }

    /**
     * The repeat setting lives only in the button's selected state, and isRepeatModeOn reads it
     * back from there.
     */
    private void toggleRepeatState() {
        btnRepeat.setSelected(!btnRepeat.isSelected());
    }

    private void showHideControls() {
        uiControls.setVisibility(uiControls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private boolean isRepeatModeOn() {
        return btnRepeat.isSelected();
    }

    /**
     * With repeat on, onMediaPlayPaused finds the player stopped and calls the play path. Because
     * the position has reached the duration, that path reloads the media from the start.
     */
    @Override
    public void onCompletion() {
        btnPlayPause.setSelected(false);
        fullPlayed = true;
        if (isRepeatModeOn()) onMediaPlayPaused();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Programmatic updates from invalidateSeekbar are ignored
        // here.
        if (fromUser) seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void finish() {
        super.finish();
        releasePlayerSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // Pauses the video when the activity leaves the foreground. onResume resumes only the ad,
        // so the user must press play again.
        onVideoPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops call-state callbacks before the players are released, so a later call cannot reach
        // a released VideoView.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        releasePlayerSession();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private void releaseAudioPlayer() {
        if (emAudioPlayer != null) emAudioPlayer.release();
    }

    private void releaseVideoView() {
        if (emVideoView != null) emVideoView.release();
    }

    /**
     * Pauses before releasing, and each step checks for null, because emAudioPlayer exists only
     * after initAudioPlayer has run.
     */
    private void releasePlayerSession() {
        onVideoPaused();
        onAudioPaused();
        releaseVideoView();
        releaseAudioPlayer();

    }

}
