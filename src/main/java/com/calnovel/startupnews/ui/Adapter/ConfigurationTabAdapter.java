/*
 * Shows each Tabs item as a checkbox and writes every check change straight back into that item,
 * so the list passed in doubles as the selection state. getSelectedTabs later reads the names of
 * the checked items back out of the same list.
 */
package com.calnovel.startupnews.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Tabs;

import java.util.ArrayList;

/**
 * One checkbox row per headline tab; checking a row selects its tab.
 */
public class ConfigurationTabAdapter extends ArrayAdapter<Tabs> {
    private final int resource;
    private final ArrayList<Tabs> tabs;

    public ConfigurationTabAdapter(Context context, int resource, ArrayList<Tabs> tabs) {
        super(context, resource, tabs);
        this.resource = resource;
        this.tabs = tabs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row keeps its views and is filled again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final Tabs tab = tabs.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.tab_checkbox);
        // A recycled row still carries the previous tab's listener, and setChecked would fire it
        // and flip that tab's selection; clearing it first prevents that.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(tab.getName());
        checkBox.setChecked(tab.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The change goes into the shared Tabs object, which is what getSelectedTabs
                // reads.
                tab.setSelected(isChecked);
            }
        });
        return convertView;
    }

    /**
     * The names of the checked rows, in row order.
     */
    public ArrayList<String> getSelectedTabs() {
        ArrayList<String> selected = new ArrayList<>();
        for (Tabs tab : tabs) {
            if (tab.isSelected()) {
                selected.add(tab.getName());
            }
        }
        return selected;
    }
}
