/*
 * Runs a foreground service that floats a small draggable window over other apps and keeps it
 * updated with the battery's charging current. onCreate inflates the layout and adds it at the
 * top-left corner. It then wires the drag listener and schedules the first refresh. onStartCommand
 * moves the service to the foreground with an ongoing notification. The refresh runnable posts
 * itself again while running is true. onDestroy clears that flag, drops pending posts and removes
 * the window.
 */
package com.apps.asterios.charger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import util.BatteryMonitor;

public class FloatingLayoutService extends Service {
    private Handler handler;
    private Runnable updateRunnable;
    /**
     * Guards the refresh loop: each run posts the next one only while this is true, and onDestroy
     * sets it false.
     */
    private boolean running;
    private View rootView;
    private WindowManager windowManager;
    private ImageView statusCircle;
    private BatteryMonitor batteryMonitor;
    private int notificationId = 1024;

    /**
     * Reads the current from the battery monitor and picks the circle drawable by its sign and
     * size. It returns the raw number as the caption text. For example, -120 shows the discharging
     * circle, 300 shows the orange one and returns "300", and 600 shows the green one.
     */
    public String updateBatteryLevel(){int power = batteryMonitor.getChargingCurrent();
        if(power < 0){statusCircle.setImageResource(R.drawable.circle_discharging);}
        else if(power <= 450){statusCircle.setImageResource(R.drawable.circle_orange);}
        else if(power > 450){statusCircle.setImageResource(R.drawable.circle_green);}
        return ""+power;
    }
    @Override
    public IBinder onBind(Intent intent) {return null;}
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        running = true;
        batteryMonitor = new BatteryMonitor(getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.basic_widget_layout, null);
        statusCircle = layout.findViewById(R.id.widget_circle);
        // The layout was inflated with no parent, so getRootView returns the inflated layout
        // itself, and that view becomes the overlay window.
        rootView = layout.getRootView();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Requires widget_milis_text to be a ubuntuFont in the layout.
                ubuntuFont textView = layout.findViewById(R.id.widget_milis_text);
                textView.setText(updateBatteryLevel());
                // Schedules the next refresh 1800 ms after this one, so after the first 2000 ms
                // delay the caption updates every 1.8 seconds.
                if(running){ handler.postDelayed(this, 1800);}
            }
        };
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // WRAP_CONTENT sizes the window to the layout. The overlay type puts it above other apps,
        // and FLAG_NOT_FOCUSABLE keeps key input going to the app beneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner, and the drag
        // handler changes them.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 0;
        windowManager.addView(rootView, params);
        try{ rootView.setOnTouchListener(new View.OnTouchListener(){
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            WindowManager.LayoutParams layoutParams = params;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the window position and the finger's screen position at
                        // touch-down; each move is measured from these.
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's travel. A
                        // window at (0,0), touched at (100,200) and dragged to (130,250), moves to
                        // (30,50).
                        layoutParams.x = initialX
                                + (int)(event.getRawX() - initialTouchX);
                        layoutParams.y = initialY
                                + (int)(event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(v, layoutParams);
                        break;
                }
                // Returns true so the touch is consumed here and the moves that follow the down come.
                return true;
            }
        });
        }catch(Exception e){e.printStackTrace();
        }
        handler.postDelayed(updateRunnable, 2000 );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the overlay off the screen so the window does not outlive the service.
        if(rootView != null){ windowManager.removeView(rootView);
        }
        running = false;
        // Clears every pending post on this handler, including the queued refresh.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // START_STICKY asks the system to recreate the service if it is killed. That calls
        // onStartCommand again, which posts the notification again.
        return START_STICKY;
    }
    private void startForegroundNotification() {
        final String FOREGROUND_CHANNEL_ID = "com.apps.asterios";
        NotificationChannel channel = new NotificationChannel(
                FOREGROUND_CHANNEL_ID,
                "Charger Tester Service",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID);
        Notification notification = notificationBuilder
                .setOngoing(true)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("Charger Tester")
                .setContentText("To close shield, just open the app")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Moves the service to the foreground under the fixed id 1024, with the ongoing
        // notification shown while it runs.
        startForeground(notificationId, notification);
    }
}
