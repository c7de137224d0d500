/*
 * The launcher activity links the app's screens and the overlay service. onCreate wires the two
 * buttons and starts the splash only when there is no saved state. onResume always stops the
 * overlay service. A shield tap starts that service in the foreground only once drawing over other
 * apps is allowed.
 */
package com.apps.asterios.charger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: shows the splash on a fresh launch, closes the shield whenever it comes to the
 * front, and opens the power profile screen or starts the shield.
 */
public class MainActivity extends AppCompatActivity {static final Object splashLock = new Object();
    @Override
    protected void onCreate(Bundle savedInstanceState){super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Saved state is non-null after a recreation such as rotation, so the splash appears only
        // on a fresh launch.
        if(savedInstanceState == null){startActivity(new Intent(this, SplashActivity.class));}
        findViewById(R.id.power_profile_btn).setOnClickListener(v -> startActivity(new Intent(this, powerProfile.class)));
        findViewById(R.id.shield_btn).setOnClickListener(v -> startShield());}
    @Override
    protected void onResume(){super.onResume();stopService(new Intent(this, FloatingLayoutService.class));}
    /**
     * Starts the shield where the app may draw over other apps, else opens the screen that allows it.
     */
    private void startShield(){if(Settings.canDrawOverlays(this)){startForegroundService(new Intent(this, FloatingLayoutService.class));}
        else{startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));}}}
