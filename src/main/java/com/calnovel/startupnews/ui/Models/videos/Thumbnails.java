/*
 * Wraps the data list of a video's thumbnails, as Gson reads it from the JSON.
 */
package com.calnovel.startupnews.ui.Models.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Thumbnails {
    @SerializedName("data")
    @Expose
    private List<Datum_> data;

    public List<Datum_> getData() {
        return data;
    }
}
