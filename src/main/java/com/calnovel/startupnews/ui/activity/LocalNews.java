/*
 * Shows posts for the user's stored location by hosting a PostsFragment of the local type inside
 * the shared comments frame layout.
 */
package com.calnovel.startupnews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.utils.Utils;

public class LocalNews extends InstaMainActivity {


    /**
     * An empty override, so this screen's content comes only from the fragment added in onCreate.
     */
    @Override
    protected void setupFeed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_frame);
        String location = Utils.getUserLocation(this);
        if (location == null) {
            finish();
        }
        FragmentManager fm = getSupportFragmentManager();
        // The location string is passed as the fragment's tag.
        fm.beginTransaction().add(R.id.comments_fragment,
                PostsFragment.newInstance(PostsFragment.TYPE_LOCAL), location).commit();
    }
}
