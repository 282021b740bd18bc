/*
 * Tests the headline configuration screen opened from the launcher's menu. It checks that all
 * seven headlines start checked. It checks that saving after unchecking some restarts the launcher
 * with CLEAR_TOP, with those tabs gone and the choice kept on the configuration screen. It also
 * checks that the up arrow finishes without storing anything.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovel.startupnews.ui.activity.ConfigureTabsActivity;
import com.calnovel.startupnews.ui.activity.InstaMainActivity;
import com.calnovel.startupnews.ui.utils.SharedPrefereceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConfigureTabsTest extends AppTest {
    private static Activity openConfigure(Activity launcher) {
        shadowOf(launcher).clickMenuItem(R.id.action_configure_tabs);
        return Robolectric.buildActivity(ConfigureTabsActivity.class, nextStarted(launcher)).setup().get();
    }

    /**
     * getView with no convertView builds a fresh row on each call, so the checked state read here
     * comes from the adapter's data.
     */
    private static CheckBox row(Activity configure, int position) {
        ListView rows = configure.findViewById(R.id.configuration_tab_listview);
        return (CheckBox) rows.getAdapter().getView(position, null, rows);
    }

    private static String rows(Activity configure) {
        StringBuilder rows = new StringBuilder();
        // The screen lists seven headlines. Each one becomes its name followed by "+" when checked
        // or "-" when not.
        for (int i = 0; i < 7; i++) {
            rows.append(row(configure, i).getText()).append(row(configure, i).isChecked() ? "+ " : "- ");
        }
        return rows.toString().trim();
    }

    private static List<String> tabs(Activity launcher) {
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        // Skips the first six tabs, so only the tabs that follow them, the headlines, are listed.
        for (int i = 6; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    @Test
    public void savedHeadlinesAreTheLaunchersTabsAfterItRestarts() throws Exception {
        pageInfo();
        Activity launcher = startLauncher();
        Activity configure = openConfigure(launcher);
        assertEquals("Headlines section", ((TextView) configure.findViewById(R.id.ivLogo)).getText().toString());
        assertEquals("Politics+ Business+ Health+ Entertainment+ Sports+ Technology+ Trending+", rows(configure));

        // Rows 2 and 4 are Health and Sports, which the restarted launcher no longer shows.
        row(configure, 2).performClick();
        row(configure, 4).performClick();
        configure.findViewById(R.id.save).performClick();
        // The restart intent is built into a new launcher by hand below.
        Intent restart = nextStarted(configure);
        assertEquals(InstaMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(configure.isFinishing());

        Activity restarted = Robolectric.buildActivity(InstaMainActivity.class, restart).setup().get();
        idle();
        assertEquals("[Politics, Business, Entertainment, Technology, Trending]", tabs(restarted).toString());
        assertEquals("Politics+ Business+ Health- Entertainment+ Sports- Technology+ Trending+", rows(openConfigure(restarted)));
    }

    @Test
    public void theUpArrowLeavesWithoutStoring() throws Exception {
        pageInfo();
        Activity configure = openConfigure(startLauncher());
        row(configure, 0).performClick();
        shadowOf(configure).clickMenuItem(android.R.id.home);
        assertTrue(configure.isFinishing());
        // loadTabs returns null only when nothing was ever stored, so the up arrow wrote nothing.
        assertNull(new SharedPrefereceUtil(configure).loadTabs());
    }
}
