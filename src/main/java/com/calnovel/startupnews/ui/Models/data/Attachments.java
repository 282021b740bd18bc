package com.calnovel.startupnews.ui.Models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A post's attachments, or an attachment's sub-attachments (an album's pictures).
 */
public class Attachments implements Serializable {
    @SerializedName("data")
    @Expose
    private List<Datum_> data;

    public List<Datum_> getData() {
        return data;
    }
}
