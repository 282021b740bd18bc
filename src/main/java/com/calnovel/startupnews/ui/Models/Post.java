/*
 * Holds everything a post card and the detail screen show: author, picture urls, text, time, type,
 * attachments and, for some posts, likes, location and category. The three constructors build on
 * each other, so each one sets the nine common fields the same way. postKey is not part of the
 * constructors; FirebasePostQueryAdapter sets it after reading a post.
 */
package com.calnovel.startupnews.ui.Models;

import com.calnovel.startupnews.ui.Models.data.Attachments;

import java.io.Serializable;

/**
 * One card of a tab. Stored whole under posts/<postKey> in Firebase, and passed to the detail
 * screen as an extra.
 */
public class Post implements Serializable {
    private Author author;
    private String full_url;
    private String share_url;
    private String thumb_url;
    private String caption;
    private String text;
    /**
     * The Graph API time string, or milliseconds (ServerValue.TIMESTAMP until it is written).
     */
    private Object timestamp;
    private String type;
    private Attachments attachments;
    /**
     * Stays 0 unless the ten-argument constructor with likes is used.
     */
    private long likes;
    private String location;
    /**
     * Set only by the constructor that takes a location and category.
     */
    private String category;
    /**
     * Not filled by any constructor; FirebasePostQueryAdapter sets it from the key the post was
     * read under.
     */
    private String postKey;

    /**
     * Firebase's getValue(Post.class), as in FirebasePostQueryAdapter, needs this no-argument
     * constructor to build a post before filling its fields.
     */
    public Post() {
    }

    public Post(Author author, String full_url, String share_url, String thumb_url, String caption, String text,
                Object timestamp, String type, Attachments attachments) {
        this.author = author;
        this.full_url = full_url;
        this.share_url = share_url;
        this.thumb_url = thumb_url;
        this.caption = caption;
        this.text = text;
        this.timestamp = timestamp;
        this.type = type;
        this.attachments = attachments;
    }

    public Post(Author author, String full_url, String share_url, String thumb_url, String caption, String text,
                Object timestamp, String type, Attachments attachments, long likes) {
        this(author, full_url, share_url, thumb_url, caption, text, timestamp, type, attachments);
        this.likes = likes;
    }

    public Post(Author author, String full_url, String share_url, String thumb_url, String caption, String text,
                Object timestamp, String type, String location, String category) {
        // attachments is null for this kind of post, so PostDetailActivity shows no album for it,
        // and likes stays 0.
        this(author, full_url, share_url, thumb_url, caption, text, timestamp, type, null);
        this.location = location;
        this.category = category;
    }

    public Author getAuthor() {
        return author;
    }

    public String getFull_url() {
        return full_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getCaption() {
        return caption;
    }

    public String getText() {
        return text;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public Attachments getAttachments() {
        return attachments;
    }

    public long getLikes() {
        return likes;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory() {
        return category;
    }

    public String getPostKey() {
        return postKey;
    }

    public void setPostKey(String postKey) {
        this.postKey = postKey;
    }
}
