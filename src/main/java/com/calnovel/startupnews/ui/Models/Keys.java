package com.calnovel.startupnews.ui.Models;

/**
 * The PageInfo record in Firebase: the Graph API keys, the app's own page, the pages the News tab
 * follows (comma-separated ids) and the RSS feed.
 */
public class Keys {
    private String access_token;
    private String appId;
    private String userId;
    private String pageLink;
    private String pageId;
    private String newsPageIds;
    private String rssBaseUrl;
    private String rssPath;

    public String getAccess_token() {
        return access_token;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPageLink() {
        return pageLink;
    }

    public String getPageId() {
        return pageId;
    }

    public String getNewsPageIds() {
        return newsPageIds;
    }

    public String getRssBaseUrl() {
        return rssBaseUrl;
    }

    public String getRssPath() {
        return rssPath;
    }
}
