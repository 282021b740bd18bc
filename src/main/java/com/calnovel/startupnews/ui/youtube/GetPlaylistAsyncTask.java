package com.calnovel.startupnews.ui.youtube;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches one page of a playlist: params are the playlist id and the page token (null for the
 * first page). The result is the next page token and the page's videos, or null when a request
 * fails.
 */
public class GetPlaylistAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    private static final long YOUTUBE_PLAYLIST_MAX_RESULTS = 10;
    private final YouTube mYouTubeDataApi;

    public GetPlaylistAsyncTask(YouTube api) {
        mYouTubeDataApi = api;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        try {
            PlaylistItemListResponse items = mYouTubeDataApi.playlistItems().list(Arrays.asList("contentDetails"))
                    .setPlaylistId(params[0])
                    .setPageToken(params[1])
                    .setMaxResults(YOUTUBE_PLAYLIST_MAX_RESULTS)
                    .execute();
            List<String> videoIds = new ArrayList<>();
            for (PlaylistItem item : items.getItems()) {
                videoIds.add(item.getContentDetails().getVideoId());
            }
            List<Video> videos = mYouTubeDataApi.videos().list(Arrays.asList("snippet"))
                    .setId(videoIds)
                    .execute()
                    .getItems();
            return new Pair<>(items.getNextPageToken(), videos);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
