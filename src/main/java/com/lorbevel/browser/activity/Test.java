/*
 * Shows the activity_test layout and nothing else; it has no fields, listeners or state of its
 * own.
 */
package com.lorbevel.browser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fastweb.browser.mini.R;

public class Test extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

}
