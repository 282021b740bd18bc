package com.calnovel.startupnews.ui.youtube;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

/**
 * The videos of one playlist that are loaded, and the token of the page after them (null on the
 * last page).
 */
public class PlaylistVideos extends ArrayList<Video> {
    public final String playlistId;
    private String nextPageToken;

    public PlaylistVideos(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
