/*
 * Defines an activity that closes itself as soon as it is created, without showing any layout.
 */
package com.calnelor.cloudgame;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

    public class KeepAliveActivity extends AppCompatActivity{

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called right after super.onCreate, so the activity is removed before any content
            // view is set.
            finish();
        }
    }
