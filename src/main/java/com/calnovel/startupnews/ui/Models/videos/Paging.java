package com.calnovel.startupnews.ui.Models.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The paging part of a Graph API edge. The 'after' cursor asks for the next page.
 */
public class Paging {
    @SerializedName("cursors")
    @Expose
    private Cursors cursors;

    public Cursors getCursors() {
        return cursors;
    }

    public static class Cursors {
        @SerializedName("after")
        @Expose
        private String after;

        public String getAfter() {
            return after;
        }
    }
}
