/*
 * Holds the src url of an attachment's picture, as Gson reads it from the Graph API JSON.
 */
package com.calnovel.startupnews.ui.Models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {
    @SerializedName("src")
    @Expose
    private String src;

    public String getSrc() {
        return src;
    }
}
