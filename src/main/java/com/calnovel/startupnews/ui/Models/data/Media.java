/*
 * Wraps the image object of an attachment, as Gson reads it from the media JSON field.
 */
package com.calnovel.startupnews.ui.Models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable {
    @SerializedName("image")
    @Expose
    private Image image;

    public Image getImage() {
        return image;
    }
}
