/*
 * Holds the total_count that the likes summary returns, as a long.
 */
package com.calnovel.startupnews.ui.Models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Summary {
    @SerializedName("total_count")
    @Expose
    private long totalCount;

    public long getTotalCount() {
        return totalCount;
    }
}
