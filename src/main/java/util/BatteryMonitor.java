/*
 * Wraps the system BatteryManager, fetched once in the constructor, and converts its current-now
 * reading to milliamperes by integer division, which truncates toward zero: 600000 µA gives 600
 * and -1500 gives -1.
 */
package util;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Reads the battery's current from the BatteryManager.
 */
public class BatteryMonitor {private final BatteryManager batteryManager;
    public BatteryMonitor(Context context){batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);}
    /**
     * The current now in mA, from microamperes: positive while charging, negative while discharging.
     */
    public int getChargingCurrent(){return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;}}
