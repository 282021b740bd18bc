/*
 * Reads page data from the Graph API and picks display values out of single posts. Each fetch
 * method builds a token with getAccessToken and then runs a path request asynchronously. The
 * request passes the raw GraphResponse to a DataManagerListener callback, so results arrive after
 * the method returns. The multi-page paginated fetch chains its requests through those callbacks
 * and reports once with every response. The post helpers all read the first attachment:
 * getPostType classifies a post, and getFullSizeUrl uses that type to choose a URL.
 */
package com.calnovel.startupnews.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.calnovel.startupnews.DataManager.DataManagerListener;
import com.calnovel.startupnews.ui.Models.AppCommonData;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.data.Datum;
import com.calnovel.startupnews.ui.activity.FirebaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacebookUtil {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static FacebookUtil instance = null;

    /**
     * Shared static map; getPages returns this same object, so changes made through it are seen by
     * every caller.
     */
    private static Map<String, Author> pages = new HashMap<>();

    public static Map<String, Author> getPages() {
        return pages;
    }

    private FacebookUtil() {
    }

    public static FacebookUtil getInstance(Context con) {
        if (instance == null) {
            instance = new FacebookUtil();
        }
        return instance;
    }

    /**
     * The type from getPostType picks the source. Photo, profile media and cover photo give the
     * first attachment's image src; the three video types go through getVideoUrl; both animated
     * types give the post's own source; text gives ""; any other type, such as share, gives the
     * first attachment's url. Every type except text needs a non-empty attachment list, and the
     * type must not be null, since a switch on a null String throws.
     */
    public static String getFullSizeUrl(Datum datum) {
        String Url = "";
        String type = getPostType(datum);
        switch (type) {
            case ContentType.PHOTO:
                Url = datum.getAttachments().getData().get(0).getMedia().getImage().getSrc();
                break;
            case ContentType.VIDEO:
                Url = getVideoUrl(datum);
                break;
            case ContentType.VIDEO1:
                Url = getVideoUrl(datum);
                break;
            case ContentType.VIDEO_DIRECT:
                Url = getVideoUrl(datum);
                break;
            case ContentType.GIF:
                Url = datum.getSource();
                break;
            case ContentType.GIF_INLINE:
                Url = datum.getSource();
                break;
            case ContentType.TEXT:
                break;
            case ContentType.DP:
                Url = datum.getAttachments().getData().get(0).getMedia().getImage().getSrc();
                break;
            case ContentType.COVER_PHOTO:
                Url = datum.getAttachments().getData().get(0).getMedia().getImage().getSrc();
                break;
            default:
                Url = datum.getAttachments().getData().get(0).getUrl();
                break;
        }
        return Url;
    }

    /**
     * A direct source is used unless it is missing or is an .m3u8 playlist; then the embed page
     * address is built from the first attachment's target id. A source ending in .mp4 comes back
     * as is, while a null source gives the embed prefix followed by that id.
     */
    private static String getVideoUrl(Datum datum) {
        String Url;
        String fbUrl = "https://www.facebook.com/video/embed?video_id=";
        if (datum.getSource() != null && !datum.getSource().contains(".m3u8")) {
            Url = datum.getSource();
        } else {
            Url = fbUrl + datum.getAttachments().getData().get(0).getTarget().getId();
        }
        return Url;
    }

    /**
     * A post whose attachments or attachment list is null counts as text. Otherwise the first
     * entry's type is returned unchanged, so an empty list throws on get(0).
     */
    public static String getPostType(Datum datum) {
        String type = ContentType.TEXT;
        if (datum.getAttachments() != null && datum.getAttachments().getData() != null) {
            type = datum.getAttachments().getData().get(0).getType();
        }
        return type;
    }

    /**
     * Uses the first attachment's description when it is present and not empty.
     */
    @NonNull
    public static String getPostText(Datum datum) {
        String postText = "";
        if (datum.getAttachments() != null && datum.getAttachments().getData() != null && datum.getAttachments().getData().get(0).getDescription() != null && datum.getAttachments().getData().get(0).getDescription() != null && !datum.getAttachments().getData().get(0).getDescription().isEmpty())
            postText = datum.getAttachments().getData().get(0).getDescription();
        // A blank description, including whitespace only, falls back to the post message, which is
        // returned as is, or "" when there is none.
        if (postText == null || postText.trim().isEmpty() || postText.trim().equals(""))
            postText = datum.getMessage() != null ? datum.getMessage() : "";
        return postText;
    }

    /**
     * Anonymous Firebase users take the user id from the stored page keys, and others use the
     * signed-in user's id, so some Firebase user must be signed in. The token is the SDK's current
     * one when it exists, else the page keys' token; the app id always comes from the page keys.
     */
    public static AccessToken getAccessToken(List<String> permissions) {
        String userID;
        if(FirebaseAuth.getInstance().getCurrentUser().isAnonymous()){
            userID=FirebaseUtil.getPageKeys().getUserId();
        }
        else{
            userID=FirebaseUtil.getCurrentUserId();
        }
        String token = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken()
        		: FirebaseUtil.getPageKeys().getAccess_token();
        AccessToken PageAT = new AccessToken(
               token,
                FirebaseUtil.getPageKeys().getAppId(),
                userID,
                permissions,
                null,
                AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
                null,
                null);
        return PageAT;
    }

    public static void getDataFromServer(String pageid, String dataToFetch, final DataManagerListener listener) {
        List<String> permission = new ArrayList<>();
        AccessToken PageAT = getAccessToken(permission);
        // Requests the page node itself; only the fields named in dataToFetch come back, and the
        // response goes to parseData as received, errors included.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                PageAT,
                "/" + pageid,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        listener.parseData(response);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", dataToFetch);
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Fetches one page of the edge named by type, which is appended straight after the page id:
     * page id 123 with type /feed requests /123/feed. Each call asks for up to 25 items after the
     * cursor next, and the response goes to parsePaginatedData.
     */
    public static void getDataPaginatedData(String pageId, final
                                            String next, String type, String dataToFetch, final DataManagerListener listener) {
        List<String> permission = new ArrayList<>();
        permission.add("manage_pages");
        AccessToken PageAT = getAccessToken(permission);

        GraphRequest request = GraphRequest.newGraphPathRequest(
                PageAT,
                "/" + pageId + type,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        listener.parsePaginatedData(response);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("pretty", "0");
        parameters.putString("fields", dataToFetch);
        parameters.putString("limit", "25");
        parameters.putString("after", next);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Requests the root path with the ids parameter, so pageid may hold several comma-separated
     * ids and one response covers them all, keyed by id.
     */
    public static void getDataForMulitplePages(String pageid, String dataToFetch, final DataManagerListener listener) {
        List<String> permission = new ArrayList<>();
        AccessToken PageAT = getAccessToken(permission);

        GraphRequest request = GraphRequest.newGraphPathRequest(
                PageAT,
                "/",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        listener.parseData(response);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", dataToFetch);
        parameters.putString("ids", pageid);
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Starts the chain at index 0. feeds must hold at least as many entries as pageId, each with
     * paging cursors, because entry i supplies the after cursor for pageId[i].
     */
    public static void getPaginatedDataForMultiplePages(String[] pageId, List<AppCommonData> feeds, String type, String dataToFetch, final DataManagerListener listener) {
        // Kept in pageId order, so the feeds parsed from it stay aligned with pageId.
        Map<String, GraphResponse> posts = new LinkedHashMap<>();
        multiPaginedData(pageId, 0, feeds, type, dataToFetch, posts, listener);
    }

    /**
     * Handles one index per call. Past the end of pageId it hands the listener the whole map,
     * which happens at once for an empty array. Otherwise its callback stores the response and
     * calls this method with index + 1, so requests never overlap and the listener fires once,
     * after the last one. A repeated page id overwrites the earlier response but keeps its first
     * position.
     */
    private static void multiPaginedData(final String[] pageId, final int index, final List<AppCommonData> feeds, final String type, final String dataToFetch, final Map<String, GraphResponse> posts, final DataManagerListener listener) {
        if (index >= pageId.length) {
            listener.parseMultiPaginatedData(posts);
            return;
        }
        List<String> permission = new ArrayList<>();
        permission.add("manage_pages");
        AccessToken PageAT = getAccessToken(permission);

        GraphRequest request = GraphRequest.newGraphPathRequest(
                PageAT,
                "/" + pageId[index] + type,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Error responses are stored like any other, so the chain still advances
                        // to the next page.
                        posts.put(pageId[index], response);
                        multiPaginedData(pageId, index + 1, feeds, type, dataToFetch, posts, listener);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("pretty", "0");
        parameters.putString("fields", dataToFetch);
        parameters.putString("limit", "25");
        parameters.putString("after", feeds.get(index).getPaging().getCursors().getAfter());
        request.setParameters(parameters);
        request.executeAsync();
    }
}
