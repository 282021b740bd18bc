package com.calnovel.startupnews.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The headline tabs the user chose, as a Gson list in the "AppPref" file.
 */
public class SharedPrefereceUtil {
    private static final String TABS = "tabs";
    private final SharedPreferences sharedPreferences;

    public SharedPrefereceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
    }

    public void storeTabs(ArrayList<String> tabs) {
        sharedPreferences.edit().putString(TABS, new Gson().toJson(tabs)).commit();
    }

    /**
     * Null until storeTabs has run.
     */
    public ArrayList<String> loadTabs() {
        if (!sharedPreferences.contains(TABS)) {
            return null;
        }
        return new Gson().fromJson(sharedPreferences.getString(TABS, ""), new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
