/*
 * Stand-in for the Google Mobile Ads native express view (see AdView): a row that never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
