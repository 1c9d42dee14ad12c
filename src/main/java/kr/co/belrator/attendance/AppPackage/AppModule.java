/*
 * Exposes to JavaScript, under the bridge name "AndroidApp", calls to read the app's package name
 * through a promise, to end the app's process, and to pass a reboot time to the system.
 * setRebootTime resolves false for an out-of-range hour or minute. Otherwise it zero-pads both
 * values to two digits, broadcasts them as string extras with an enable flag, and resolves true,
 * using the context kept at construction.
 */
package kr.co.belrator.attendance.AppPackage;

import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Locale;

public class AppModule extends ReactContextBaseJavaModule {

    private static final String TAG_EXTRA = "extra";
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_DATA = "data";

    private static final String ATTR_TYPE = "type";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_FLAGS = "flags";
    private static final String ATTR_PACKAGE_NAME = "packageName";
    private static final String ATTR_CLASS_NAME = "className";

    /**
     * Context supplied by the package at construction; setRebootTime sends its broadcast through
     * it.
     */
    ReactApplicationContext reactContext;

    public AppModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.AndroidApp.
        return "AndroidApp";
    }

    private final static int REQUEST_CODE = 12;

    @ReactMethod
    public void getPackageName(Promise promise) {

        Log.d("AppModule", String.format(Locale.getDefault(), "getPackageName: %s", getReactApplicationContext().getPackageName()) );

        String packageName = getReactApplicationContext().getPackageName();
        // A null name rejects with a NullPointerException instead of resolving null.
        if (packageName == null) {
            promise.reject(new NullPointerException());
            return;
        }
        promise.resolve( packageName );
    }

    @ReactMethod
    public void processExit() {
        // Kills this process by its own pid; System.exit follows as a second way to end it.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @ReactMethod
    public void setRebootTime(int hour, int minute, Promise promise) {

        WritableMap map = Arguments.createMap();
        try {

            // Ranges are checked before any broadcast, so hour 24 or minute 60 resolves false and
            // sends nothing.
            if (hour < 0 || hour > 23) {
                promise.resolve(false);
                return;
            }

            if (minute < 0 || minute >= 60) {
                promise.resolve(false);
                return;
            }

            // Hour 7 and minute 5 become "07" and "05".
            String rebootHour = String.format(Locale.getDefault(), "%02d", hour);
            String rebootMin  = String.format(Locale.getDefault(), "%02d", minute);

            Intent intent = new Intent("rk.android.reboottime.action");
            intent.putExtra("rebootHour", rebootHour);
            intent.putExtra("rebootMin", rebootMin);
            intent.putExtra("rebootEnable", true);

            reactContext.sendBroadcast(intent);
            // True only means the broadcast was sent; no reply from a receiver is awaited.
            promise.resolve(true);

        } catch (Exception e) {

            promise.reject(e);

        }
    }
}
