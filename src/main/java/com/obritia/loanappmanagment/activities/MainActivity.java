/*
 * Home screen. It places HomeFragment in the container and opens the notification, due, advance
 * and setting screens from four buttons, each with a fade transition.
 */
package com.obritia.loanappmanagment.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obritia.loanappmanagment.ActivityFragment.HomeFragment;
import com.obritia.loanappmanagment.R;

import maes.tech.intentanim.CustomIntent;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores HomeFragment itself, so replacing only on a
        // first start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
        findViewById(R.id.notification).setOnClickListener(v -> open(Notification_view_Activity.class));
        findViewById(R.id.due).setOnClickListener(v -> open(Due_Activity.class));
        findViewById(R.id.advance).setOnClickListener(v -> open(Advance_Activity.class));
        findViewById(R.id.setting).setOnClickListener(v -> open(SettingActivity.class));
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(MainActivity.this, screen);
        startActivity(intent);
        // Set right after startActivity, so the fade applies to the screen switch just started.
        CustomIntent.customType(MainActivity.this, "fadein-to-fadeout");
    }
}
