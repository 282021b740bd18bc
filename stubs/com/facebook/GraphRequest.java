/*
 * Stand-in for the Facebook SDK's Graph API request (the served SDK only talks to its own HTTPS
 * host): an HTTP GET of the path, its parameters and the access token against the Graph base URL
 * that the system property "facebook.graph.url" names. The callback runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GraphRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        HttpUrl base = HttpUrl.get(System.getProperty("facebook.graph.url", "https://graph.facebook.com"));
        HttpUrl.Builder url = base.newBuilder();
        if (!graphPath.replaceAll("/", "").isEmpty()) {
            url.addPathSegments(graphPath.replaceAll("^/+", ""));
        }
        for (String key : parameters.keySet()) {
            // Bundle.getString gives null for a value that is not a String, so such a parameter
            // goes out without a value; the SDK's request also sends numbers and booleans.
            url.addQueryParameter(key, parameters.getString(key));
        }
        // A null token throws here; the SDK's request does not need one.
        url.addQueryParameter("access_token", accessToken.getToken());
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(new GraphResponse(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                complete(new GraphResponse(response.isSuccessful() ? response.body().string() : null));
            }
        });
    }

    private void complete(final GraphResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
