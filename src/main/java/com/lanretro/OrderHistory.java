/*
 * Shows the order-history layout with the screen kept on, and gives it a toolbar with a black
 * title whose navigation button finishes the activity.
 */
package com.lanretro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class OrderHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_history);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUi();
    }

    //Initialization  of views
    private void initUi() {
        setUpToolBar();
    }

    //Setup toolbar
    private void setUpToolBar() {
        // The same toolbar id is looked up in UpdateTimeActivity, so each of the two layouts has
        // to define update_time_toolBar.
        Toolbar toolbar = findViewById(R.id.update_time_toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle(R.string.my_order_history);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here sets no result, so a caller that waits for one gets the default.
                finish();
            }
        });
    }
}
