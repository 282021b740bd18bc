/*
 * Base loader that shows cached data first and then asks the Graph API for fresh data.
 * getDataFromServer records the page id as the cache key and stores the handler. It then calls the
 * getDataFromDataBase hook and passes the datafetch() field list to FacebookUtil, with itself as
 * listener. Results reach the UI only as empty handler messages: 1 for data, 2 for a next page, 3
 * for an error, so the handler must be set before any callback runs. setData saves through the
 * saveDataToDataBase hook, which subclasses fill in.
 */
package com.calnovel.startupnews.DataManager;

import android.content.Context;
import android.os.Handler;

import com.facebook.GraphResponse;
import com.calnovel.startupnews.ui.Models.AppCommonData;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.FacebookUtil;

import java.util.List;
import java.util.Map;

public class DataManger implements DataManagerListener {
    private AppCommonData data;
    private Handler handler;
    private List<Post> post;
    /**
     * Cache key from the last getDataFromServer call; setData saves under it, so it is null before
     * that call.
     */
    private String key;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public List<Post> getPost() {
        return post;
    }

    public void setPost(List<Post> post) {
        this.post = post;
    }

    public void getDataFromServer(Boolean isForced, String pageId,Handler handler){
        key = pageId;
        setHandler(handler);
        getDataFromDataBase(pageId);
        FacebookUtil.getDataFromServer(pageId, datafetch(), this);
    }
    public void getDataFromServer(Context context,Handler handler){
    }
    public void getDataFromServer(Context context,Handler handler, String baseurl,String subUrl){

    }

    public String datafetch() {
        return null;
    }

    public void getDataPaginatedData(String pageId) {

    }
    public void getDataFromDataBase(String key){

    }
    @Override
    public void parseData(GraphResponse response) {

        showData();
    }

    @Override
    public void parsePaginatedData(GraphResponse response) {

        handler.sendEmptyMessage(2);

    }
    @Override
    public void parseMultiPaginatedData(Map<String,GraphResponse> allResponse) {


    }


    @Override
    public void onError() {
        handler.sendEmptyMessage(3);

    }
    private void showData() {

        handler.sendEmptyMessage(1);
    }


    public AppCommonData getData() {
        return data;
    }

    public void setData(AppCommonData data) {
        this.data = data;
        saveDataToDataBase(key);
    }

    public void saveDataToDataBase(String key) {

    }
}
