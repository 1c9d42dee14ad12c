/*
 * Drives the app under Robolectric the way the device and the JavaScript side would. start binds
 * the shared adapter and builds MainActivity, and runStartedServices creates the services the app
 * asked for. attachUsb and detachUsb play USB events, and pump advances both real time and the
 * main looper's clock. js, map and fromJson turn JSON text into the map, array and double values
 * that bridge methods receive. Call start before anything that needs the activity or the adapter
 * binding.
 */
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;

import com.dralero.oversea.posadapter.PosAdapter;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.belrator.attendance.MainActivity;

/** Starts the app as the device would, and plays the JavaScript side's values and time. */
public final class Kiosk {
    /**
     * The one POS adapter of the process: libpos keeps its devices for the process, bound to the
     * adapter of its first connection, as on the device.
     */
    public static final PosAdapter ADAPTER = new PosAdapter();

    private Kiosk() {
    }

    /** Binds the POS adapter stand-in as the device's adapter service, then starts MainActivity. */
    public static MainActivity start() {
        // Only a bind intent with this package and action is routed to ADAPTER.
        Intent adapterService = new Intent().setPackage("com.dralero.oversea.posadapter").setAction("com.dralero.oversea.adapter_service");
        // On Android unbinding doesn't call onServiceDisconnected; only a dying service does.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // From here on, binding that intent connects straight to ADAPTER under the given component
        // name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(adapterService,
                new ComponentName("com.dralero.oversea.posadapter", PosAdapter.class.getName()), ADAPTER);
        // setup drives the activity through create, start and resume, so onCreate's crash handler
        // and service start have run on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Creates and starts each service the app asked to start, as Android would. */
    public static void runStartedServices() {
        // Drains the queue of started-service intents; each is taken once, so a second call only
        // sees services asked for since the last one.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Flags 0 and start id 1 are what onStartCommand receives for this start.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A USB video class device of that name attaches, with or without the app's permission. */
    public static UsbDevice attachUsb(String productName, boolean permission) {
        // Built without running a constructor, so every field below is set by reflection.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        // The product name goes into the device path, so two different product names give two
        // different device names.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/" + productName);
        ReflectionHelpers.setField(device, "mProductName", productName);
        ReflectionHelpers.setField(device, "mClass", 239);
        ReflectionHelpers.setField(device, "mSubclass", 2);
        // An empty array rather than none, so code that walks the configurations finds zero of
        // them.
        ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[0]);
        // Registered with the manager before the broadcast, so a receiver that looks the device up
        // or checks permission finds it.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, permission);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    public static void detachUsb(UsbDevice device) {
        // Removed first, so receivers of the detach broadcast no longer find it in the manager.
        shadowOf(usbManager()).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Makes a view by its manager's name and shows it in the activity, as React Native would. */
    public static View createView(ReactActivity activity, String name) {
        ViewManager manager = activity.getReactContext().getViewManager(name);
        // The view gets a themed context over the app's React context and this activity, as a view
        // manager expects.
        View view = manager.createView(new ThemedReactContext(activity.getReactContext(), activity));
        // A fresh id per call, so views made one after another never share an id.
        view.setId(View.generateViewId());
        // Replaces whatever view the activity showed before.
        activity.setContentView(view);
        return view;
    }

    /** Lets time pass: real time for threads and timers, the main looper's clock along with it. */
    public static void pump(long millis) {
        // A do-while, so even millis of 0 idles the looper and sleeps once.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round advances the looper's clock by 10 ms and runs what falls due, then sleeps
            // 10 ms of real time. pump(100) thus makes about ten rounds, and the looper clock
            // falls behind real time when its tasks run long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A JSON value as React Native hands it to Java: maps, arrays, numbers as doubles. */
    public static Object js(String json) {
        try {
            // nextValue reads one value of any kind, so a bare number or string works as well as
            // an object or array.
            return fromJson(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ReadableMap map(String json) {
        // Throws ClassCastException when the JSON isn't an object.
        return (ReadableMap) js(json);
    }

    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            // Keys keep the order JSONObject.keys yields, and values convert recursively.
            for (String key : (Iterable<String>) object::keys) map.put(key, fromJson(object.get(key)));
            return new ReadableMap(map);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return new ReadableArray(list);
        }
        // Every number becomes a double, e.g. 3 gives 3.0, since the JavaScript side has one
        // number type; callers that need an int convert it.
        if (value instanceof Number) return ((Number) value).doubleValue();
        // JSON null becomes Java null; strings and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
