/*
 * Holds the author details and paging data for a page. Only paging has the Gson name and @Expose
 * marks, so a Gson built to require @Expose reads paging alone.
 */
package com.calnovel.startupnews.ui.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calnovel.startupnews.ui.Models.videos.Paging;

import java.util.List;

public class AppCommonData {

    private Author pageInfo;
    @SerializedName("paging")
    @Expose
    private Paging paging;

    private List<Post> post;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Author getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(Author pageInfo) {
        this.pageInfo = pageInfo;
    }
}
