/*
 * Pairs a headline tab name with its shown flag; ConfigurationTabAdapter reads and flips the flag.
 */
package com.calnovel.startupnews.ui.Models;

/**
 * A headline tab and whether it is shown.
 */
public class Tabs {
    private String name;
    private boolean selected;

    public Tabs(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Called by the checkbox listener in ConfigurationTabAdapter on every check change.
        this.selected = selected;
    }
}
