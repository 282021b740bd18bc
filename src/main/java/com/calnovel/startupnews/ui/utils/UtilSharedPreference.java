/*
 * Saves and reloads app state between launches: feed data, the author, page keys and boolean
 * flags. Each getter checks that its key exists and returns null when it was never saved. Object
 * saves use commit, which writes to disk before returning. The list save and the flag setters use
 * apply, which updates the in-memory values at once and writes in the background.
 */
package com.calnovel.startupnews.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnovel.startupnews.ui.Models.AppCommonData;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Keys;
import com.calnovel.startupnews.ui.Models.data.Feed;
import com.calnovel.startupnews.ui.Models.videos.Videos;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Everything lives in the private "AppPref" file. Objects are stored as Gson JSON strings under the
 * given key.
 */
public class UtilSharedPreference {
    /**
     * Stores under any caller-chosen name; getFeedObject reads that same name back as a Feed, and
     * a later save with the same name replaces it.
     */
    public static void saveFeedObject(Context context, String name, AppCommonData data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit(); // Storing data into SharedPreferences
        Gson gson = new Gson();
        String json = gson.toJson(data);
        sharedPreferencesEditor.putString(name, json);
        sharedPreferencesEditor.commit();
    }

    /**
     * Always uses the fixed key author, so only one author is kept; getAuthorObject reads it back.
     */
    public static void saveAuthorObject(Context context, Author data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit(); // Storing data into SharedPreferences
        Gson gson = new Gson();
        String json = gson.toJson(data);
        sharedPreferencesEditor.putString("author", json);
        sharedPreferencesEditor.commit();
    }

    public static Author getAuthorObject(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        // The contains check makes an author that was never saved return null instead of going to
        // Gson.
        if (sharedPreferences.contains("author")) {
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString("author", ""), Author.class);
        }
        return null;
    }

    /**
     * A single slot under the key keys, read back by getPageObject.
     */
    public static void savePageObject(Context context, Keys data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit(); // Storing data into SharedPreferences
        Gson gson = new Gson();
        String json = gson.toJson(data);
        sharedPreferencesEditor.putString("keys", json);
        sharedPreferencesEditor.commit();
    }

    public static Keys getPageObject(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        if (sharedPreferences.contains("keys")) {
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString("keys", ""), Keys.class);
        }
        return null;
    }

    public static Feed getFeedObject(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        if (sharedPreferences.contains(key)) {
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString(key, ""), Feed.class);
        }
        return null;
    }


    /**
     * Reads key with Video appended, so key tech reads techVideo, a slot separate from the feed
     * stored under tech.
     */
    public static Videos getVideoObject(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        if (sharedPreferences.contains(key + "Video")) {
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString(key + "Video", ""), Videos.class);
        }
        return null;
    }

    /**
     * True until setIsFirstTime has run once.
     */
    public static Boolean isFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean("isFirstTime", true);
    }

    public static void setIsFirstTime(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean("isFirstTime", false);
        // Because apply updates memory first, isFirstTime returns false right after this call,
        // even before the write finishes.
        sharedPreferencesEditor.apply();
    }

    /**
     * Only a key name; the generic boolean helpers at the end accept it like any other key.
     */
    public static final String IS_NOTIFCATION_ON="isNotifcationOn";


    /**
     * The whole list becomes one JSON array under name, so three items give an array of three;
     * getListFeedObject reads it back.
     */
    public static void saveMultiFeedObject(Context context, String name, List<AppCommonData> data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit(); // Storing data into SharedPreferences
        Gson gson = new Gson();
        String json = gson.toJson(data);
        sharedPreferencesEditor.putString(name, json);
        sharedPreferencesEditor.apply();
    }

    public static List<Feed> getListFeedObject(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            // The anonymous TypeToken subclass keeps the List<Feed> element type, which erasure
            // would drop, so Gson builds Feed objects rather than generic maps.
            Type listType = new TypeToken<List<Feed>>() {
            }.getType();
            return new Gson().fromJson(sharedPreferences.getString(key, ""), listType);
        }
        return null;
    }
    public static void saveBoolenValue(String key, boolean value, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit(); // Storing data into SharedPreferences
        sharedPreferencesEditor.putBoolean(key,value);
        sharedPreferencesEditor.apply();
    }
    /**
     * defaultValue is unboxed for getBoolean, so it must not be null; it is returned only when key
     * has no saved value.
     */
    public static boolean getBoolean(String key, Context context,Boolean defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,defaultValue);
    }
}
