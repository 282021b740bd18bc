/*
 * Stand-in for the Google Mobile Ads size in dp (see AdView).
 */
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
