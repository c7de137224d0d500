/*
 * Robolectric tests of the power profile screen. Setup builds one PowerProfile so the system's
 * static map of figures is filled, then reaches that map by reflection. Each test can then plant
 * its own values before clicking a button. The screen shows up to three label and figure rows per
 * component, and its help button opens a dialog.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.os.PowerProfile;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerProfileTest {
    private powerProfile activity;
    private Map<String, Double> figures;

    /** Opens the screen and reaches the system profile's figures, filled by the first PowerProfile made. */
    @Before
    @SuppressWarnings("unchecked")
    public void open() throws Exception {activity = Robolectric.buildActivity(powerProfile.class).setup().get();
        // Only the side effect counts; the object itself is dropped.
        new PowerProfile(activity);
        // The field is private and static, so setAccessible is needed and get takes null as the
        // instance.
        Field items = PowerProfile.class.getDeclaredField("sPowerItemMap"); items.setAccessible(true);
        figures = (Map<String, Double>) items.get(null);}
    private String text(int id){return ((TextView) activity.findViewById(id)).getText().toString();}

    @Test
    public void eachButtonFillsItsRowsWithRoundedFigures(){
        // GPS follows CPU, so its unused rows 2 and 3 must have been cleared.
        Object[][] buttons = {{R.id.cpu_btn, "cpu.idle", R.string.cpu_idle, "cpu.awake", R.string.cpu_awake, "cpu.active", R.string.cpu_active},
                {R.id.gps_btn, "gps.on", R.string.gps_on},
                {R.id.screen_btn, "screen.on", R.string.screen_on, "screen.full", R.string.screen_full},
                {R.id.wifi_btn, "wifi.on", R.string.wifi_on, "wifi.active", R.string.wifi_active, "wifi.scan", R.string.wifi_scan},
                {R.id.bluetooth_btn, "bluetooth.on", R.string.bluetooth_on, "bluetooth.active", R.string.bluetooth_active},
                {R.id.radio_button, "radio.on", R.string.radio_on, "radio.scanning", R.string.radio_scanning, "radio.active", R.string.radio_active},
                {R.id.camera_btn, "camera.avg", R.string.camera_avg, "camera.flashlight", R.string.camera_flash}};
        // Row views by index: left holds the labels and right holds the figures.
        int[] left = {R.id.left_1, R.id.left_2, R.id.left_3}, right = {R.id.right_1, R.id.right_2, R.id.right_3};
        // Each entry is a button id followed by key and label pairs, so a length of 7 gives 3 rows
        // and a length of 3 gives 1.
        for(Object[] button : buttons){int rows = button.length / 2;
            // Row r gets 123.6 + r, which must show as (124 + r).0 mA: 123.6 rounds to 124.
            for(int row = 0; row < rows; row++){figures.put((String) button[1 + 2 * row], 123.6 + row);}
            activity.findViewById((Integer) button[0]).performClick();
            for(int row = 0; row < 3; row++){
                // Rows past a button's count must be empty strings, which shows that the screen
                // clears whatever the previous button filled.
                assertEquals(row < rows ? activity.getString((Integer) button[2 + 2 * row]) : "", text(left[row]));
                assertEquals(row < rows ? (124 + row) + ".0 mA" : "", text(right[row]));}}}

    @Test
    public void figureRoundingToZeroIsNotSupported(){figures.put("cpu.awake", 0.4);
        activity.findViewById(R.id.cpu_btn).performClick();
        assertEquals("Not supported", text(R.id.right_2));}

    @Test
    public void explanationOpensAndOkDismissesIt(){activity.findViewById(R.id.what_is_power_profile).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is looked up by the AppCompat alertTitle id because the dialog is an androidx
        // AlertDialog.
        assertEquals(activity.getString(R.string.power_profile), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.explain_power_profile), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's dismissal goes through the main looper, so the looper must be idled before
        // isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());}
}
