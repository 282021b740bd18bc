package com.calnovel.startupnews.ui.Models.videos;

import com.calnovel.startupnews.ui.Models.AppCommonData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page's videos edge as the Graph API returns it: the videos and the paging cursors.
 */
public class Videos extends AppCommonData {
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
