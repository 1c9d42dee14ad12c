/*
 * Checks whether the device's battery and network state allow an operation to go ahead. Both
 * battery checks follow one rule: a low reading blocks the operation unless the device is
 * charging. Any exception raised while checking is logged and treated as ready. The network check
 * asks the platform connectivity service for the active network.
 */
package com.dralero.oversea.libpos.entry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralero.oversea.libpos.receiver.BatteryReceiver;
import com.dralero.oversea.libpos.util.PosLog;

/**
 * <pre>
 * 功能：检查系统环境是否允许执行操作
 * </pre>
 */
public class CheckEnvironmentHelp {

    /**
     * 判断当前电量是否允许交易
     *
     * @param context 上下文
     */
    public static boolean isReadyForBattery(Context context) {
        // Low battery while charging still counts as ready, so false comes only from low battery
        // without charging.
        try {
            if (BatteryReceiver.isLowPower(context)) {
                if (BatteryReceiver.isCharging(context)) {
                    //当前电量低，如果正在充电，也要能行
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            PosLog.e(e);
        }
        return true;
    }

    /**
     * 判断当前电量是否允许交易
     *
     * @param powerLevel 当前最低电量
     */
    public static boolean isReadyForBattery(Context context, int powerLevel) {
        // Uses the same rule as the one-argument version, with the caller's threshold passed to
        // the level check.
        try {
            if (BatteryReceiver.isDownPowerLevel(context, powerLevel)) {
                if (BatteryReceiver.isCharging(context)) {
                    //当前电量低，如果正在充电，也要能行
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            PosLog.e(e);
        }
        return true;
    }

    /**
     * 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network gives false; otherwise the active network's
        // availability decides.
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

}
