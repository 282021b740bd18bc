/*
 * Holds a post author's name, picture url and uid, and is carried inside Post both when Firebase
 * stores it and when the post is passed between screens as a Serializable extra.
 */
package com.calnovel.startupnews.ui.Models;

import java.io.Serializable;

/**
 * Who a post is by: a Facebook page, or the signed-in user for a question.
 */
public class Author implements Serializable {
    private String full_name;
    private String profile_picture;
    private String uid;
    private String coverPhoto;

    /**
     * Firebase's getValue builds an Author through this constructor and then fills the fields by
     * name.
     */
    public Author() {
    }

    /**
     * coverPhoto stays null here and is set only through its setter.
     */
    public Author(String full_name, String profile_picture, String uid) {
        this.full_name = full_name;
        this.profile_picture = profile_picture;
        this.uid = uid;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public String getUid() {
        return uid;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }
}
