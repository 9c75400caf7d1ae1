package com.calnelor.cloudgame;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's native screens.
 */
public class BaseActivity extends AppCompatActivity {
}
