/*
 * String values for the attachment type field that FacebookUtil.getPostType reads; getFullSizeUrl
 * switches on them, so each must match the server's spelling exactly.
 */
package com.calnovel.startupnews.ui.utils;

public class ContentType {
    public static final String PHOTO = "photo";
    public static final String TEXT = "text";
    public static final String GIF = "animated_image_video_autoplay";
    public static final String GIF_INLINE = "animated_image_video";
    /**
     * VIDEO, VIDEO1 and VIDEO_DIRECT all go through the same video lookup in getFullSizeUrl.
     */
    public static final String VIDEO = "video_autoplay";
    public static final String VIDEO1 = "video_inline";
    public static final String VIDEO_DIRECT="video_direct_response";
    public static final String LIVE_VID="live_video"; // It is live video
    public static final String COVER_PHOTO="cover_photo";
    public static final String Album="album";
    public static final String SHARE="share";
    public static final String MULTI_SHARE="multi_share";
    public final static String AVATAR="avatar";
    public final static String DP="profile_media";
    public static final String NEW_ALBUM = "new_album";
    public static final String VID= "video";
}
