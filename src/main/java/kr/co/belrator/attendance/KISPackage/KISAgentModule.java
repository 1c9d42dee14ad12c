/*
 * Bridges JavaScript to other Android apps: it can check whether a package is installed, launch a
 * package's main entry, or start an activity by action name and await its result. The result path
 * depends on shared state: startActivity stores its promise in a static field, the constructor
 * registers this module for activity results, and onActivityResult resolves that stored promise
 * when a result with request code 3000 arrives. Only one such request can be pending, because each
 * later call replaces the stored promise.
 */
package kr.co.belrator.attendance.KISPackage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class KISAgentModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final String TAG_EXTRA = "extra";
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_DATA = "data";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_FLAGS = "flags";
    private static final String ATTR_PACKAGE_NAME = "packageName";
    private static final String ATTR_CLASS_NAME = "className";


    private String TAG = "KIS_AppToApp_Sample";

    /**
     * Tags launches from startActivity, so onActivityResult can ignore results that belong to
     * other callers.
     */
    private static final int REQUEST_CODE = 3000;
    private int amount;
    private String serialNo;
    private String downPasswordNo;
    private String bizNo;
    private String callType = "";
    private String callMode = "";
    public static Event event;
    /**
     * Promise of the latest startActivity call; it is static, so every instance of this module
     * shares it and each new call overwrites it.
     */
    public static Promise promise;
    public static String kisPaymentResult;


    ReactApplicationContext reactContext;
    /**
     * Registering as an activity event listener is what routes results back into onActivityResult.
     */
    public KISAgentModule(ReactApplicationContext reactContext)  {
        super(reactContext);
        this.reactContext = reactContext;
        reactContext.addActivityEventListener(this);
    }

    public interface Event {
        void onEvent();
    }

    @Override
    public String getName() {
        return "KISAgent";
    }

    /**
     * Dispatches an Android intent.
     */
    @ReactMethod
    public void startActivity(ReadableMap args, Promise promise) {
        // When the extra map is present, it is converted to a Bundle and attached. Any exception,
        // such as no activity handling the action, rejects the promise and clears the stored one.
        try {
            KISAgentModule.promise = promise;
            String intentAction = args.getString("actionName");
            Intent intent = new Intent(intentAction);
            if (args.hasKey(TAG_EXTRA)) {
                intent.putExtras(Arguments.toBundle(args.getMap(TAG_EXTRA)));
            }

            getReactApplicationContext().startActivityForResult(intent, REQUEST_CODE, null);
        } catch (Exception e) {
            promise.reject("No Activity found");
            KISAgentModule.promise = null;
        }
    }

    /**
     * Resolves true when the package manager knows the package name, and rejects with "app not
     * found" otherwise.
     */
    @ReactMethod
    public void isAppInstalled(String appName, Promise promise) {
        PackageManager pm = reactContext.getPackageManager();

        try {
            pm.getPackageInfo(appName, 0);
        }
        catch (PackageManager.NameNotFoundException exception) {
            promise.reject("app not found");
            return;
        }

        promise.resolve(true);
    }

    /**
     * Starts the package's launch intent and resolves true; it rejects when the name is null or
     * the package has no launch intent.
     */
    @ReactMethod
    public void startAppByPackageName(String appName, Promise promise) {
        if (appName != null) {
            PackageManager pkgManager = reactContext.getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(appName);
            if( intent != null ) {
                getReactApplicationContext().startActivity(intent);
                promise.resolve(true);
            } else {
                promise.reject("could not start app");
            }
        } else {
            promise.reject("package name missing");
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Builds the reply map with resultCode, the data URI as a string and the extras converted back
     * to a map, each added only when present. When the returned intent is null, the promise
     * resolves with an empty map that has no result code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        WritableMap result = Arguments.createMap();
        if (data != null) {
            result.putInt("resultCode", resultCode);

            Uri uri = data.getData();
            if (uri != null) {
                result.putString(ATTR_DATA, uri.toString());
            }

            Bundle extras = data.getExtras();
            if (extras != null) {
                result.putMap(TAG_EXTRA, Arguments.fromBundle(extras));
            }
        }

        KISAgentModule.promise.resolve(result);
    }


}
