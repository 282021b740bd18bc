/*
 * Lets the user choose which of seven fixed headline sections to show. The check state comes from
 * the tab names stored by SharedPrefereceUtil. Save stores the adapter's selection, relaunches the
 * app's launch activity so the change takes effect, and closes this screen.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Adapter.ConfigurationTabAdapter;
import com.calnovel.startupnews.ui.Models.Tabs;
import com.calnovel.startupnews.ui.utils.SharedPrefereceUtil;

import java.util.ArrayList;

public class ConfigureTabsActivity extends AppCompatActivity {
    /**
     * Set by displayListView during onCreate, before the save listener can run, so the click
     * handler can read it.
     */
    ConfigurationTabAdapter dataAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration_tab_list);
        setToolbar();
        displayListView();


        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the restart, so the relaunched activity reads the
                // new set.
                new SharedPrefereceUtil(ConfigureTabsActivity.this).storeTabs(dataAdapter.getSelectedTabs());

                restartFirstActivity();
                finish();
            }
        });

    }


    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.include);
        TextView text = (TextView) toolbar.findViewById(R.id.ivLogo);
        text.setText("Headlines section");
        text.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected as the home item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the up arrow finishes without storing anything, so unsaved check
                // changes are lost.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void restartFirstActivity() {
        // The launch intent for this app's own package. CLEAR_TOP removes any activities above an
        // existing instance of it and recreates it, so it rebuilds with the stored tabs.
        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage( getApplicationContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(i);
    }

    private void displayListView() {


        ArrayList<Tabs> tabList = new ArrayList<Tabs>();
        ArrayList<String> tabs = new SharedPrefereceUtil(this).loadTabs();
        // Null means nothing has been stored yet, so all seven sections start checked.
        if (tabs == null) {
            tabs = new ArrayList<>();
            tabList.add(new Tabs("Politics", true));
            tabList.add(new Tabs("Business", true));
            tabList.add(new Tabs("Health", true));
            tabList.add(new Tabs("Entertainment", true));
            tabList.add(new Tabs("Sports", true));
            tabList.add(new Tabs("Technology", true));
            tabList.add(new Tabs("Trending", true));


        } else {
            // Each section is checked only if its name is in the stored list. For example, a
            // stored list of [Sports, Health] checks just Health and Sports. The rows always
            // appear in this fixed order, whatever order was stored.
            tabList.add(new Tabs("Politics", tabs.contains("Politics")));
            tabList.add(new Tabs("Business", tabs.contains("Business")));
            tabList.add(new Tabs("Health", tabs.contains("Health")));
            tabList.add(new Tabs("Entertainment", tabs.contains("Entertainment")));
            tabList.add(new Tabs("Sports", tabs.contains("Sports")));
            tabList.add(new Tabs("Technology", tabs.contains("Technology")));
            tabList.add(new Tabs("Trending", tabs.contains("Trending")));
        }


        // Each row uses tab_configuration_row. The adapter tracks the check changes that
        // getSelectedTabs later returns on save.
        dataAdapter = new ConfigurationTabAdapter(this, R.layout.tab_configuration_row, tabList);
        ListView listView = (ListView) findViewById(R.id.configuration_tab_listview);

        listView.setAdapter(dataAdapter);


    }


}
