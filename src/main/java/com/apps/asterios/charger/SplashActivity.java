/*
 * Shows the splash layout while its info text fades in and out without end, 400 ms each way.
 * Meanwhile a background thread waits on MainActivity's splashLock for up to eight seconds and
 * then finishes the activity.
 */
package com.apps.asterios.charger;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {private static long splashDelay = 8000L;
    @Override
    protected void onCreate(Bundle savedInstanceState){super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
        animation.setStartOffset(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.info_text).startAnimation(animation);
        Thread t = new Thread(){@Override
            public void run(){synchronized(MainActivity.splashLock){
                    // An interrupt or a notify on the lock ends the wait early; in either case
                    // finish still runs.
                    try{MainActivity.splashLock.wait(splashDelay);}
            catch (InterruptedException e){}}finish();}};t.start();}}
