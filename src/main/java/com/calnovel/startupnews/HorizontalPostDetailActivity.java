/*
 * Activity that only runs the base onCreate; it sets no layout and reads nothing from the saved
 * state.
 */
package com.calnovel.startupnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class HorizontalPostDetailActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
