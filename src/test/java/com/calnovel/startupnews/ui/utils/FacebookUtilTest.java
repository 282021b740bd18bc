/*
 * Checks how FacebookUtil reads a Graph API post that Gson builds into a Datum: the post type, the
 * text to show and the full-size URL to open. Each case gives a small post and the value expected.
 * The cases cover the fallbacks when the attachments, the description or the source are missing,
 * and how the attachment type chooses between the image, the link, the post source and a video
 * embed page.
 */
package com.calnovel.startupnews.ui.utils;

import static org.junit.Assert.assertEquals;

import com.calnovel.startupnews.ui.Models.data.Datum;
import com.google.gson.Gson;

import org.junit.Test;

public class FacebookUtilTest {
    private static Datum datum(String json) {
        // Single quotes become double so the JSON can be written in Java strings without escapes;
        // for the same reason no value here may contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), Datum.class);
    }

    @Test
    public void postTypeIsTheFirstAttachmentsTypeElseText() {
        assertEquals("text", FacebookUtil.getPostType(datum("{'message':'m'}")));
        // An attachments object with no data list still counts as text.
        assertEquals("text", FacebookUtil.getPostType(datum("{'attachments':{}}")));
        // Only the first attachment decides: album, not photo.
        assertEquals("album", FacebookUtil.getPostType(datum("{'attachments':{'data':[{'type':'album'},{'type':'photo'}]}}")));
    }

    @Test
    public void postTextFallsBackToTheMessageWhenTheDescriptionIsBlank() {
        assertEquals("desc", FacebookUtil.getPostText(datum("{'message':'m','attachments':{'data':[{'description':'desc'}]}}")));
        // "\\n" in Java is a \n escape in JSON, so the description is only whitespace and counts
        // as blank.
        assertEquals("m", FacebookUtil.getPostText(datum("{'message':'m','attachments':{'data':[{'description':' \\n '}]}}")));
        assertEquals("m", FacebookUtil.getPostText(datum("{'message':'m','attachments':{'data':[{'type':'photo'}]}}")));
        assertEquals("m", FacebookUtil.getPostText(datum("{'message':'m'}")));
        // With neither description nor message the text is empty, not null.
        assertEquals("", FacebookUtil.getPostText(datum("{'attachments':{'data':[{'type':'photo'}]}}")));
    }

    @Test
    public void fullSizeUrlFollowsTheType() {
        // One attachment body with an image, a link and a target id, so each case shows which of
        // them its type picks.
        String media = "'media':{'image':{'src':'http://img/1.png'}},'url':'http://link/1','target':{'id':'42'}";
        assertEquals("http://img/1.png", FacebookUtil.getFullSizeUrl(datum("{'attachments':{'data':[{'type':'photo'," + media + "}]}}")));
        assertEquals("http://img/1.png", FacebookUtil.getFullSizeUrl(datum("{'attachments':{'data':[{'type':'cover_photo'," + media + "}]}}")));
        assertEquals("http://link/1", FacebookUtil.getFullSizeUrl(datum("{'attachments':{'data':[{'type':'share'," + media + "}]}}")));
        // This type takes the post's own source, not the image or the link.
        assertEquals("http://gif/1", FacebookUtil.getFullSizeUrl(datum("{'source':'http://gif/1','attachments':{'data':[{'type':'animated_image_video'," + media + "}]}}")));
        // With no attachments at all the URL is empty.
        assertEquals("", FacebookUtil.getFullSizeUrl(datum("{'message':'m'}")));
    }

    @Test
    public void videoUrlIsTheSourceUnlessItIsAStreamOrMissing() {
        String attachment = "'attachments':{'data':[{'type':'video_inline','target':{'id':'42'}}]}";
        assertEquals("http://v/1.mp4", FacebookUtil.getFullSizeUrl(datum("{'source':'http://v/1.mp4'," + attachment + "}")));
        // A .m3u8 source, an HLS stream, gives way to the embed page of the target id, 42.
        assertEquals("https://www.facebook.com/video/embed?video_id=42", FacebookUtil.getFullSizeUrl(datum("{'source':'http://v/1.m3u8'," + attachment + "}")));
        // A missing source falls back to the same embed page.
        assertEquals("https://www.facebook.com/video/embed?video_id=42", FacebookUtil.getFullSizeUrl(datum("{" + attachment + "}")));
    }
}
