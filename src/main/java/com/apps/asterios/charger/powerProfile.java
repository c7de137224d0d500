/*
 * Shows the device's rated power draw for one hardware part at a time, read from Android's
 * internal PowerProfile class through reflection. onCreate binds six text views, three label/value
 * pairs, and seven category buttons. Each button's handler clears the rows and fills in the labels
 * it uses. It then looks up each key with getAveragePower and writes the rounded value with an mA
 * suffix, or the not-supported text when the lookup gives zero. A separate method opens a dialog
 * that explains power profiles.
 */
package com.apps.asterios.charger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

public class powerProfile extends AppCompatActivity{
    /**
     * Seven category buttons; onCreate wires each one to its own show method.
     */
    ImageButton cpuButton,screenButton,wifiButton,bluetoothButton,radioButton,cameraButton,gpsButton;
    /**
     * Three rows of label (left) and value (right); a category fills only as many rows as it has
     * keys.
     */
    TextView leftText1,leftText2,leftText3,rightText1,rightText2,rightText3;
    /**
     * Clearing first matters when switching from a three-row category to one with fewer rows, such
     * as screen after CPU.
     */
    private void showCpuProfile(View v){clearLabels();
        leftText1.setText(R.string.cpu_idle);
        leftText2.setText(R.string.cpu_awake);
        leftText3.setText(R.string.cpu_active);
        // Math.round returns a long that is widened back to double, so 45.6 becomes 46.0 and shows
        // as "46.0 mA".
        double idle = getAveragePower("cpu.idle"); idle = Math.round(idle);
        double awake = getAveragePower("cpu.awake"); awake = Math.round(awake);
        double active = getAveragePower("cpu.active"); active = Math.round(active);
        // Zero stands for a missing value, so any reading under 0.5 also rounds to 0 and shows as
        // not supported.
        if(idle != 0){rightText1.setText(idle+" mA");}else{rightText1.setText(R.string.not_supported);}
        if(awake != 0){rightText2.setText(awake+" mA");}else{rightText2.setText(R.string.not_supported);}
        if(active != 0){rightText3.setText(active+" mA");}else{rightText3.setText(R.string.not_supported);}
    }
    /**
     * Uses two rows; the third stays blank from clearLabels.
     */
    private void showScreenProfile(View v){clearLabels();
        double screenOn = getAveragePower("screen.on"); screenOn = Math.round(screenOn);
        double screenFull = getAveragePower("screen.full"); screenFull = Math.round(screenFull);
        leftText1.setText(R.string.screen_on);
        leftText2.setText(R.string.screen_full);
        if(screenOn != 0){rightText1.setText(screenOn+" mA");}else{rightText1.setText(R.string.not_supported);}
        if(screenFull != 0){rightText2.setText(screenFull+" mA");}else{rightText2.setText(R.string.not_supported);}
    }
    private void showWifiProfile(View v){clearLabels();
        leftText1.setText(R.string.wifi_on);
        leftText2.setText(R.string.wifi_active);
        leftText3.setText(R.string.wifi_scan);
        double wifi_on = getAveragePower("wifi.on"); wifi_on = Math.round(wifi_on);
        double wifi_active = getAveragePower("wifi.active"); wifi_active = Math.round(wifi_active);
        double wifi_scan = getAveragePower("wifi.scan"); wifi_scan = Math.round(wifi_scan);
        if(wifi_on != 0){rightText1.setText(wifi_on+" mA");}else{rightText1.setText(R.string.not_supported);}
        if(wifi_active != 0){rightText2.setText(wifi_active+" mA");}else{rightText2.setText(R.string.not_supported);}
        if(wifi_scan != 0){rightText3.setText(wifi_scan+" mA");}else{rightText3.setText(R.string.not_supported);}
    }
    private void showBluetoothProfile(View v){clearLabels();
        leftText1.setText(R.string.bluetooth_on);
        leftText2.setText(R.string.bluetooth_active);
        double blueToothOn = getAveragePower("bluetooth.on"); blueToothOn = Math.round(blueToothOn);
        double blueToothActive = getAveragePower("bluetooth.active"); blueToothActive = Math.round(blueToothActive);
        if(blueToothOn != 0){rightText1.setText(blueToothOn+" mA");}else{rightText1.setText(R.string.not_supported);}
        if(blueToothActive != 0){rightText2.setText(blueToothActive+" mA");}else{rightText2.setText(R.string.not_supported);}
    }
    private void showRadioProfile(View v){clearLabels();
        leftText1.setText(R.string.radio_on);
        leftText2.setText(R.string.radio_scanning);
        leftText3.setText(R.string.radio_active);
        double radioOn = getAveragePower("radio.on"); radioOn = Math.round(radioOn);
        double radioScanning = getAveragePower("radio.scanning"); radioScanning = Math.round(radioScanning);
        double radioActive = getAveragePower("radio.active"); radioActive = Math.round(radioActive);
        if(radioOn != 0){rightText1.setText(radioOn+" mA");}else{rightText1.setText(R.string.not_supported);}
        if(radioScanning != 0){rightText2.setText(radioScanning+" mA");}else{rightText2.setText(R.string.not_supported);}
        if(radioActive != 0){rightText3.setText(radioActive+" mA");}else{rightText3.setText(R.string.not_supported);}
    }
    private void showCameraProfile(View v){clearLabels();
        leftText1.setText(R.string.camera_avg);
        leftText2.setText(R.string.camera_flash);
        double cameraAvg = getAveragePower("camera.avg"); cameraAvg = Math.round(cameraAvg);
        double cameraFlash = getAveragePower("camera.flashlight"); cameraFlash = Math.round(cameraFlash);
        if(cameraAvg != 0){rightText1.setText(cameraAvg+" mA");}else{rightText1.setText(R.string.not_supported);}
        if(cameraFlash != 0){rightText2.setText(cameraFlash+" mA");}else{rightText2.setText(R.string.not_supported);}
    }
    /**
     * Uses only the first row, for the single GPS key it queries.
     */
    private void showGpsProfile(View v){clearLabels();
        leftText1.setText(R.string.gps_on);
        double gpsOn = getAveragePower("gps.on"); gpsOn = Math.round(gpsOn);
        if(gpsOn != 0){rightText1.setText(gpsOn+" mA");}else{rightText1.setText(R.string.not_supported);}
    }
    /**
     * Ignores which button was pressed and just closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i){dialogInterface.dismiss();}
    /**
     * Empties all six text views; each show method calls this before it fills its own rows.
     */
    public void clearLabels(){
        leftText1.setText(""); rightText1.setText(""); leftText2.setText(""); rightText2.setText(""); leftText3.setText(""); rightText3.setText("");
    }
    // Reads a value from the hidden system PowerProfile class via reflection; 0 if unavailable
    @SuppressLint("PrivateApi")
    public double getAveragePower(String query){Object powerProfile = null;
        // Builds a new PowerProfile for this context on every call; if that fails, powerProfile
        // stays null.
        try{Class<?> PowerProfile = Class.forName("com.android.internal.os.PowerProfile");
            powerProfile = PowerProfile.getConstructor(Context.class).newInstance(this);
        }catch(Exception e){e.printStackTrace();}
        // The class is looked up again because the variable from the first block is out of scope
        // here.
        try {Class<?> PowerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Method getAveragePower = PowerProfile.getMethod("getAveragePower",String.class);
            // Invoking an instance method on a null target throws, so a failed construction also
            // ends in the catch and the 0 return. The boxed Double result is unboxed to the double
            // return value.
            return (Double) getAveragePower.invoke(powerProfile, query);}
        catch (Exception e) {e.printStackTrace();}
        return 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The views are looked up after setContentView because the ids exist only once the layout
        // is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_profile);
        leftText1 = findViewById(R.id.left_1);
        leftText2 = findViewById(R.id.left_2);
        leftText3 = findViewById(R.id.left_3);
        rightText1 = findViewById(R.id.right_1);
        rightText2 = findViewById(R.id.right_2);
        rightText3 = findViewById(R.id.right_3);
        cpuButton = findViewById(R.id.cpu_btn);
        screenButton = findViewById(R.id.screen_btn);
        wifiButton = findViewById(R.id.wifi_btn);
        bluetoothButton = findViewById(R.id.bluetooth_btn);
        radioButton = findViewById(R.id.radio_button);
        cameraButton = findViewById(R.id.camera_btn);
        gpsButton = findViewById(R.id.gps_btn);
        // Each listener passes the clicked button to the matching show method.
        cpuButton.setOnClickListener(v -> { showCpuProfile(v); });
        screenButton.setOnClickListener(v -> { showScreenProfile(v); });
        wifiButton.setOnClickListener(v -> { showWifiProfile(v); });
        bluetoothButton.setOnClickListener(v -> { showBluetoothProfile(v); });
        radioButton.setOnClickListener(v -> { showRadioProfile(v); });
        cameraButton.setOnClickListener(v -> { showCameraProfile(v); });
        gpsButton.setOnClickListener(v -> { showGpsProfile(v); });
    }
    /**
     * Opens an info dialog with the power-profile title and explanation; its ok button only
     * dismisses it, through dismissDialog.
     */
    public void setWhat_is_power_profile(View v){new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.power_profile))
            .setMessage(getResources().getString(R.string.explain_power_profile))
            .setPositiveButton("ok",(dialog, which) -> dismissDialog(dialog, which))
            .setIcon(android.R.drawable.ic_menu_info_details)
            .show();
    }
}
