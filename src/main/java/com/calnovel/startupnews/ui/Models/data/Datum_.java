/*
 * Maps one attachment of a Graph API post through Gson: its type, title, description, link,
 * picture and target. An album attachment nests its pictures as further Datum_ items under
 * subattachments.
 */
package com.calnovel.startupnews.ui.Models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attachment of a post.
 */
public class Datum_ implements Serializable {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * The attachment's picture, reached through getMedia().getImage().getSrc().
     */
    @SerializedName("media")
    @Expose
    private Media media;
    /**
     * Holds only the id of the object the attachment points to.
     */
    @SerializedName("target")
    @Expose
    private Target target;
    /**
     * Another Attachments, so an album's pictures come back as a list of the same Datum_ type.
     */
    @SerializedName("subattachments")
    @Expose
    private Attachments subAttachments;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public Media getMedia() {
        return media;
    }

    public Target getTarget() {
        return target;
    }

    public Attachments getSubAttachments() {
        return subAttachments;
    }
}
