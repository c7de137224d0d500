/*
 * Robolectric tests of the overlay service. Each test starts the service through its create and
 * start-command steps with a fake battery current. It then takes the newest window held by the
 * shadow window manager as the overlay. From there it checks the notification, the first reading
 * at two seconds, the colour thresholds, dragging and removal. Timed refreshes run only as idle
 * advances the main looper's clock.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingLayoutServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<FloatingLayoutService> controller;
    private View shield;

    /** Starts the service as Android does and finds the overlay that it laid. */
    @Before
    public void start(){setCurrent(600000);
        // Passes no flags and start id 1; the current was set just before, so the first reading
        // shows 600.
        controller = Robolectric.buildService(FloatingLayoutService.class).create().startCommand(0, 1);
        // The overlay is taken to be the most recently added window view.
        List<View> views = windows(); shield = views.get(views.size() - 1);}
    private List<View> windows(){return ((ShadowWindowManagerImpl) Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE))).getViews();}
    /**
     * The shadow BatteryManager supplies the value that BATTERY_PROPERTY_CURRENT_NOW returns, in
     * microamperes.
     */
    private void setCurrent(int microamperes){shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microamperes);}
    private static void idle(long millis){shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));}
    private TextView reading(){return shield.findViewById(R.id.widget_milis_text);}
    private String text(){return reading().getText().toString();}
    /**
     * Identifies the circle colour by the drawable resource id the image was created from.
     */
    private int circle(){return shadowOf(((ImageView) shield.findViewById(R.id.widget_circle)).getDrawable()).getCreatedFromResId();}

    @Test
    public void startPostsNotificationAndShowsCurrentAfterTwoSeconds(){Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("com.apps.asterios", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("com.apps.asterios"));
        assertEquals("Charger Tester", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The first reading must land exactly at 2000 ms: the text is still empty at 1999 and set
        // one millisecond later.
        idle(1999); assertEquals("", text());
        idle(1); assertEquals("600", text()); assertEquals(R.drawable.circle_green, circle());
        assertEquals("ubuntu.ttf", ((ShadowTypeface) Shadow.extract(reading().getTypeface())).getFontDescription().getFamilyName());}

    @Test
    public void circleColourFollowsCurrentEveryRefresh(){idle(2000);
        // Zero and 450 mA both give orange, 451 mA gives green, and a negative current gives the
        // discharging circle.
        int[][] cases = {{-1000, R.drawable.circle_discharging}, {450000, R.drawable.circle_orange}, {0, R.drawable.circle_orange}, {451000, R.drawable.circle_green}};
        // Each 1800 ms idle must include at least one refresh after the current changes.
        for(int[] c : cases){setCurrent(c[0]); idle(1800);
            // The expected text uses the same integer division as the service, so -1000 µA shows
            // as -1.
            assertEquals("" + c[0] / 1000, text()); assertEquals(c[1], circle());}}

    @Test
    public void dragMovesWindowByFingerTravel(){long now = SystemClock.uptimeMillis();
        assertTrue("the down must be taken for the moves to follow", shield.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0)));
        // The finger travels 30 right and 20 up; the expected 30 and -20 are that travel itself,
        // so the window starts at x 0, y 0.
        shield.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 180, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) shield.getLayoutParams();
        assertEquals(30, params.x); assertEquals(-20, params.y);}

    @Test
    public void stopRemovesOverlayAndRefresh(){controller.destroy();
        assertFalse(windows().contains(shield));
        // Ten idle seconds with the text still empty show that no refresh stays scheduled after
        // destroy.
        idle(10000); assertEquals("", text());}
}
