/*
 * Maps one post object of a Graph API feed through Gson, taking each field from the JSON name in
 * its annotation; Feed holds a list of them.
 */
package com.calnovel.startupnews.ui.Models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One post of a feed.
 */
public class Datum {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("story")
    @Expose
    private String story;
    /**
     * The post's attachments, each a Datum_, which may hold sub-attachments of its own.
     */
    @SerializedName("attachments")
    @Expose
    private Attachments attachments;
    /**
     * Kept as the raw time string the API sends.
     */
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
     * Only the summary is read, so the total like count comes through
     * getLikes().getSummary().getTotalCount().
     */
    @SerializedName("likes")
    @Expose
    private Likes likes;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getStory() {
        return story;
    }

    public Attachments getAttachments() {
        return attachments;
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

    public Likes getLikes() {
        return likes;
    }
}
