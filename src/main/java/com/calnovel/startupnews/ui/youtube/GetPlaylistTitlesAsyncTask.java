package com.calnovel.startupnews.ui.youtube;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistListResponse;

import java.io.IOException;
import java.util.Arrays;

/**
 * Fetches the playlists of the given ids, with their titles, in one request. The result is null
 * when the request fails.
 */
public class GetPlaylistTitlesAsyncTask extends AsyncTask<String, Void, PlaylistListResponse> {
    private final YouTube mYouTubeDataApi;

    public GetPlaylistTitlesAsyncTask(YouTube api) {
        mYouTubeDataApi = api;
    }

    @Override
    protected PlaylistListResponse doInBackground(String... playlistIds) {
        try {
            return mYouTubeDataApi.playlists().list(Arrays.asList("snippet"))
                    .setId(Arrays.asList(playlistIds))
                    .setMaxResults((long) playlistIds.length)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
