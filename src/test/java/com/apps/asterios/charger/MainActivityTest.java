/*
 * Robolectric tests of the launcher and the splash. They read the shadow activity's queues of
 * started activities and of started or stopped services. These checks cover the splash on a fresh
 * launch only, the overlay service stopped on resume, each button's target and the
 * overlay-permission request. The splash test wakes the splash's waiting thread through
 * MainActivity.splashLock.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads the target class name, which only explicit intents carry.
     */
    private static String started(Intent intent){return intent.getComponent().getClassName();}

    @Test
    public void launchShowsSplashAndClosesShield(){ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SplashActivity.class.getName(), started(shadowOf(controller.get()).getNextStartedActivity()));
        assertEquals(FloatingLayoutService.class.getName(), started(shadowOf(controller.get()).getNextStoppedService()));
        // A recreated activity has saved state: no second splash.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());}

    @Test
    public void buttonsOpenPowerProfileAndStartShieldOrAskForOverlays(){MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the splash queued by onCreate so the next started activity is the button's.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.power_profile_btn).performClick();
        assertEquals(powerProfile.class.getName(), started(shadowOf(activity).getNextStartedActivity()));
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.shield_btn).performClick();
        assertEquals(FloatingLayoutService.class.getName(), started(shadowOf(activity).getNextStartedService()));
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.shield_btn).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The data URI is "package:" followed by the app's package name, so the settings screen
        // opens for this app.
        assertEquals("package:com.apps.asterios.charger", ask.getDataString());
        // Without the permission, no service may be started.
        assertNull(shadowOf(activity).getNextStartedService());}

    @Test
    public void splashBlinksAndEndsEarlyOnNotify() throws InterruptedException {SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The info text's animation must repeat forever.
        assertEquals(Animation.INFINITE, splash.findViewById(R.id.info_text).getAnimation().getRepeatCount());
        // Notifies until the waiting thread wakes; well under the 8 s wait.
        for(int i = 0; i < 300 && !splash.isFinishing(); i++){synchronized(MainActivity.splashLock){MainActivity.splashLock.notifyAll();} Thread.sleep(20);}
        // isFinishing turns true once the splash has called finish.
        assertTrue(splash.isFinishing());}
}
