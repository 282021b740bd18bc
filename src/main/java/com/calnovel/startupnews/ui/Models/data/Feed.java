package com.calnovel.startupnews.ui.Models.data;

import com.calnovel.startupnews.ui.Models.AppCommonData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page's feed edge as the Graph API returns it: the posts and the paging cursors.
 */
public class Feed extends AppCommonData {
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
