/*
 * Inflates the main menu for every screen that extends it and handles its three items. Configure
 * tabs starts ConfigureTabsActivity, Local news goes through Utils' location dialog, and Invite
 * shares the page link from the keys FirebaseUtil holds.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.utils.Utils;

/**
 * Adds the main menu: Configure tabs, Local news and Invite friends.
 */
public class BaseDrawerActivity extends BaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_configure_tabs:
                startActivity(new Intent(this, ConfigureTabsActivity.class));
                return true;
            case R.id.action_local_news:
                // The dialog saves the chosen location and opens LocalNews.
                new Utils().inputUserLocation(this);
                return true;
            case R.id.action_invite:
                // The link shared is the app's own page link from the PageInfo keys, not a post's
                // link.
                Utils.inviteFriends(this, FirebaseUtil.getPageKeys().getPageLink());
                return true;
        }
        // Any other item, such as the home button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
