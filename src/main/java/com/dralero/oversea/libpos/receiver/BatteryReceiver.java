/*
 * Reads battery charge and charging state from the sticky battery broadcast on each call, without
 * keeping a receiver registered.
 */
package com.dralero.oversea.libpos.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state read from the sticky ACTION_BATTERY_CHANGED broadcast. With no such broadcast
 * the battery counts as neither low nor charging.
 */
public class BatteryReceiver {

    /**
     * Android's low battery warning level, in percent.
     */
    private static final int LOW_POWER_LEVEL = 15;

    private static Intent batteryStatus(Context context) {
        // A null receiver returns the current sticky intent, or null, and registers nothing.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isLowPower(Context context) {
        return isDownPowerLevel(context, LOW_POWER_LEVEL);
    }

    /**
     * True when the charge, in percent, is below powerLevel.
     */
    public static boolean isDownPowerLevel(Context context, int powerLevel) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return false;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras leave -1 and give false. The percent is integer-divided: level 29 of
        // scale 200 gives 14, which is below 15, so low; level 15 of 100 gives 15, not low.
        return level >= 0 && scale > 0 && level * 100 / scale < powerLevel;
    }

    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        int state = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging too; with no broadcast the state is -1, which matches
        // neither.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }
}
