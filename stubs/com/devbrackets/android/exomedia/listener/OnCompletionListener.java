/*
 * Stand-in for ExoMedia 4.x (not served here): called when the media has played to its end.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
