/*
 * Replays a JSON array of entries against the started app and prints what each caused. An entry
 * calls a @ReactMethod by module and method name, waits, delivers an activity result, attaches or
 * detaches a USB device, shows a view, or writes a file. After each entry, printCaused reports
 * promises that settled late, new broadcasts and started activities. A call whose promise hasn't
 * settled within PROMISE_WAIT_MS is kept in mPending and printed when it settles during a later
 * entry.
 */
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.belrator.attendance.MainActivity;

/**
 * The start: builds MainActivity with the POS adapter stand-in bound, then plays the JavaScript
 * side from the JSON file of calls named by the system property "calls".
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * How long call waits, in milliseconds, before it counts a promise as pending.
     */
    private static final long PROMISE_WAIT_MS = 3000;
    /**
     * Label to promise; a second pending call with the same label replaces the first.
     */
    private final Map<String, JsPromise> mPending = new LinkedHashMap<>();
    /**
     * Product name to attached device, so a usb-detach entry finds the device that usb-attach
     * made.
     */
    private final Map<String, UsbDevice> mUsbDevices = new LinkedHashMap<>();
    private MainActivity mActivity;
    /**
     * How many broadcasts printCaused has already printed, used as an index into the app's growing
     * broadcast list.
     */
    private int mBroadcasts;
    /**
     * The last activity started for a result; activity-result entries answer it.
     */
    private ShadowActivity.IntentForResult mLastForResult;

    @Test
    public void run() throws Exception {
        mActivity = Kiosk.start();
        // Creates the service MainActivity started, so its effects show before the first entry.
        Kiosk.runStartedServices();
        printCaused();
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), StandardCharsets.UTF_8));
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Checked in this order, so an entry with both a module and a wait is treated as a
            // call.
            if (entry.has("module")) {
                call(entry.getString("module"), entry.getString("method"), entry.optJSONArray("args"));
            } else if (entry.has("wait")) {
                Kiosk.pump(entry.getLong("wait"));
            } else if ("activity-result".equals(entry.optString("device"))) {
                Intent data = new Intent();
                // The extras JSON goes through the same conversion as call arguments, then into a
                // Bundle.
                if (entry.has("extras")) data.putExtras(Arguments.toBundle(Kiosk.map(entry.getJSONObject("extras").toString())));
                System.out.println("result " + entry.getInt("resultCode") + " to " + mLastForResult.intent.getAction());
                // Answered with the request code of the last start-for-result, as if that activity
                // had finished.
                shadowOf(mActivity).callOnActivityResult(mLastForResult.requestCode, entry.getInt("resultCode"), data);
            } else if ("usb-attach".equals(entry.optString("device"))) {
                mUsbDevices.put(entry.getString("productName"), Kiosk.attachUsb(entry.getString("productName"), entry.optBoolean("permission", true)));
            } else if ("usb-detach".equals(entry.optString("device"))) {
                Kiosk.detachUsb(mUsbDevices.remove(entry.getString("productName")));
            } else if (entry.has("view")) {
                Kiosk.createView(mActivity, entry.getString("view"));
                System.out.println("view " + entry.getString("view"));
            } else if ("file".equals(entry.optString("device"))) {
                // Written into the directory named by the system property "stubs.dev". append adds
                // to the file, otherwise it is truncated, and CREATE makes it when missing.
                File file = new File(System.getProperty("stubs.dev"), entry.getString("name"));
                Files.write(file.toPath(), entry.getString("text").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, entry.optBoolean("append") ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
            } else {
                throw new IllegalArgumentException("unknown entry " + entry);
            }
            // Runs after every entry, so each printed effect follows the entry that caused it.
            printCaused();
        }
    }

    private void call(String moduleName, String methodName, JSONArray args) throws Exception {
        NativeModule module = mActivity.getReactContext().getNativeModule(moduleName);
        Method method = findReactMethod(module.getClass(), methodName);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        JsPromise promise = null;
        for (int i = 0; i < types.length; i++) {
            // Promise parameters get a fresh JsPromise. Every other parameter takes the argument
            // at the same index, so args holds one slot per parameter up to the last non-promise
            // one.
            if (types[i] == Promise.class) {
                values[i] = promise = new JsPromise();
            } else {
                Object arg = Kiosk.fromJson(args.get(i));
                // fromJson gives doubles, so int parameters are converted, e.g. 5 in JSON arrives
                // as 5.0 and is passed as 5; other types pass as converted.
                values[i] = types[i] == int.class ? ((Number) arg).intValue() : arg;
            }
        }
        // Lets the call reach methods that are not public.
        method.setAccessible(true);
        method.invoke(module, values);
        String label = moduleName + "." + methodName;
        if (promise == null) {
            System.out.println(label + " done");
        } else if (promise.await(PROMISE_WAIT_MS) == null) {
            System.out.println(label + " pending");
            mPending.put(label, promise);
        } else {
            System.out.println(label + " " + promise.result());
        }
    }

    private static Method findReactMethod(Class<?> type, String name) {
        // Walks up the superclasses, so a method declared in a parent module class, such as
        // KISAgentModule for DAOUAppModule, is found; the first match by name wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) return method;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + name + " in " + type.getName());
    }

    /** Prints the promises settled since, and the broadcasts and activity starts made since. */
    private void printCaused() {
        // A short pump first lets callbacks already posted run before anything is printed.
        Kiosk.pump(10);
        for (Iterator<Map.Entry<String, JsPromise>> it = mPending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsPromise> pending = it.next();
            if (pending.getValue().result() != null) {
                System.out.println(pending.getKey() + " " + pending.getValue().result());
                it.remove();
            }
        }
        Application app = mActivity.getApplication();
        // Copied so the sublist below is taken from a fixed list; only entries past mBroadcasts
        // are new.
        List<Intent> broadcasts = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        for (Intent broadcast : broadcasts.subList(mBroadcasts, broadcasts.size())) {
            System.out.println("broadcast " + broadcast.getAction() + " " + extras(broadcast));
        }
        mBroadcasts = broadcasts.size();
        // Each started activity is taken off the queue once, so it prints only once; its action is
        // shown, or its class name when it has none.
        for (Intent start; (start = shadowOf(app).getNextStartedActivity()) != null; ) {
            String target = start.getAction() != null ? start.getAction() : start.getComponent().getClassName();
            System.out.println("start " + target + " " + extras(start));
        }
        // Only the last start-for-result is kept; earlier ones from the same round are dropped.
        for (ShadowActivity.IntentForResult start; (start = shadowOf(mActivity).getNextStartedActivityForResult()) != null; ) {
            mLastForResult = start;
        }
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        // "{}" when the intent has no extras.
        return extras == null ? "{}" : Arguments.fromBundle(extras).toString();
    }
}
