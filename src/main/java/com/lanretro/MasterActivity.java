package com.lanretro;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities.
 */
public class MasterActivity extends AppCompatActivity {
}
