/*
 * Holds a YouTube Data API client, built in getDataFromServer from an Android HTTP transport and a
 * Gson JSON factory, with the application name read from the given context's resources.
 */
package com.calnovel.startupnews.ui.youtube;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.calnovel.startupnews.DataManager.DataManagerListener;
import com.calnovel.startupnews.R;

public class YoutubeUtil {
    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private YouTube mYoutubeDataApi;

    /**
     * Each call builds a new client with no request initializer and replaces the one kept in the
     * field.
     */
    public void getDataFromServer(Context context, String inSubscriptionId, final DataManagerListener dataManagerListener) {
        // Initialize the Data API
        mYoutubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null)
                .setApplicationName(context.getResources().getString(R.string.app_name))
                .build();
    }
}
