/*
 * Checks that the launcher activity builds its tab bar with thirteen tabs in a fixed order. It
 * seeds PageInfo in the Firebase database with page id P before the activity starts. It idles the
 * main looper so posted work runs before the tab titles are read.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.calnovel.startupnews.ui.activity.InstaMainActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheTabs() {
        FirebaseDatabase.getInstance().getReference("PageInfo").setValue(Collections.singletonMap("pageId", "P"));
        InstaMainActivity activity = Robolectric.buildActivity(InstaMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The order matters because tabs are also found by index: YouTubeTest selects index 4,
        // which is YouTube here.
        assertEquals("[Home, News, Videos, RSS, YouTube, Ask, Politics, Business, Health, Entertainment, Sports, Technology, Trending]", names.toString());
    }
}
