/*
 * Stand-in for ExoMedia 4.x's AudioPlayer (not served here): Android's own MediaPlayer with
 * ExoMedia's listeners (named in full: MediaPlayer's own would hide them) and a data source that it
 * prepares at once.
 */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayer extends MediaPlayer {
    private final Context context;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setOnPreparedListener(final com.devbrackets.android.exomedia.listener.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final com.devbrackets.android.exomedia.listener.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onCompletion();
            }
        });
    }

    public void setDataSource(Uri uri) {
        try {
            setDataSource(context, uri);
            prepareAsync();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
