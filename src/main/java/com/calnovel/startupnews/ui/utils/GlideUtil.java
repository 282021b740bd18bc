/*
 * Starts Glide requests that load a url into an image view, each showing a placeholder drawable
 * until the picture arrives. One overload also hides a progress bar from a listener, whether the
 * load succeeds or fails. The profile icon variant uses a person outline placeholder and turns off
 * the crossfade.
 */
package com.calnovel.startupnews.ui.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnovel.startupnews.R;

/**
 * Loads pictures from their urls into image views with Glide.
 */
public class GlideUtil {

    /**
     * The progress bar is hidden once the picture has loaded or failed.
     */
    public static void loadImage(String url, ImageView imageView, final ProgressBar progressBar) {
        // The listener runs before Glide sets the result. Both callbacks return false, so Glide
        // still does its default work: it sets the loaded picture into the view, or the error
        // drawable on failure.
        Glide.with(imageView.getContext()).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).placeholder(R.drawable.placeholder).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.placeholder).into(imageView);
    }

    /**
     * dontAnimate skips the crossfade from the placeholder, so the picture replaces the person
     * icon at once.
     */
    public static void loadProfileIcon(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.ic_person_outline_black)
                .dontAnimate().into(imageView);
    }
}
