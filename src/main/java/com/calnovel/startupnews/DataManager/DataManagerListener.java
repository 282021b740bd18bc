/*
 * Callbacks for a first Graph reply, a next page, several page replies keyed by id and a failure,
 * plus a next-page request.
 */
package com.calnovel.startupnews.DataManager;

import com.facebook.GraphResponse;

import java.util.Map;

public interface DataManagerListener {

    public void parseData(GraphResponse response);

    public void parsePaginatedData(GraphResponse response);

    public void parseMultiPaginatedData(Map<String,GraphResponse> allResponse);

    public void getDataPaginatedData(String pageId);

    void onError();
}
