/*
 * Holds the uri of one video thumbnail, as Gson reads it from the Graph API JSON.
 */
package com.calnovel.startupnews.ui.Models.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One thumbnail of a video.
 */
public class Datum_ {
    @SerializedName("uri")
    @Expose
    private String uri;

    public String getUri() {
        return uri;
    }
}
