/*
 * Stand-in for ExoMedia 4.x (not served here): called when the media is ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
