/*
 * Maps one video object of a Graph API videos edge through Gson, taking each field from the JSON
 * name in its annotation; Videos holds a list of them. Thumbnails and likes reuse the nested types
 * of the feed models.
 */
package com.calnovel.startupnews.ui.Models.videos;

import com.calnovel.startupnews.ui.Models.data.Likes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of a page.
 */
public class Datum {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("created_time")
    @Expose
    private String createdTime;
    @SerializedName("source")
    @Expose
    private String source;
    /**
     * The JSON name is permalink_url; the field is called shareUrl.
     */
    @SerializedName("permalink_url")
    @Expose
    private String shareUrl;
    /**
     * A list of thumbnail objects, each giving one uri.
     */
    @SerializedName("thumbnails")
    @Expose
    private Thumbnails thumbnails;
    /**
     * Read as a summary only; the count comes from getLikes().getSummary().getTotalCount().
     */
    @SerializedName("likes")
    @Expose
    private Likes likes;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getSource() {
        return source;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public Likes getLikes() {
        return likes;
    }
}
