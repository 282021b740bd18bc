package com.calnovel.startupnews.ui;

import me.toptas.rssconverter.RssFeed;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The RSS feed, relative to the base url that Retrofit is built with.
 */
public interface RssService {
    @GET
    Call<RssFeed> getRss(@Url String subUrl);
}
