/*
 * Lets JavaScript, under the bridge name "GPIO", set the direction of pins A0, A1 and A2, drive
 * their level, and read their state. Writes go out as system broadcasts: init uses a pin's
 * direction action and set uses its level action, each carrying that pin's low or high code from
 * the GPIO table as a "value" extra. set can also schedule the opposite code after a timeout, so a
 * pin can be pulsed. getStatus instead reads a text listing at "/d/gpio", under the parent of the
 * system directory, on a background thread, and resolves a boolean from the lines naming the pin.
 */
package kr.co.belrator.attendance.GPIO;

import android.content.Intent;
import android.os.Environment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GPIOModule extends ReactContextBaseJavaModule {

    /**
     * Each constant ties a pin name and a command ("init" or "set") to the pin's low and high
     * codes, the broadcast action to send, and the key searched for in the /d/gpio listing.
     */
    enum GPIO {
        /**
         * Rows used by init and getStatus; their actions set pin direction.
         */
        GPIOA0_INIT("A0", "init",  "00", "01",  "android.intent.item.gpio.a0.direction", "gpio-248"),
        GPIOA1_INIT("A1", "init", "10", "11", "android.intent.item.gpio.a1.direction", "gpio-249"),
        GPIOA2_INIT("A2", "init", "20", "21", "android.intent.item.gpio.a2.direction", "gpio-250"),

        /**
         * Rows used by set; their actions set pin level, with the same codes as the matching init
         * row.
         */
        GPIOA0_SET("A0", "set", "00", "01", "android.intent.item.gpio.a0.set", "gpio-248"),
        GPIOA1_SET("A1", "set", "10", "11", "android.intent.item.gpio.a1.set", "gpio-249"),
        GPIOA2_SET("A2", "set", "20", "21", "android.intent.item.gpio.a2.set",  "gpio-250");

        public final String Name;
        public final String Command;
        public final String Low;
        public final String High;
        public final String Target;
        public final String Key;

        GPIO(String name, String command, String low, String high, String target, String key) {
            this.Name = name;
            this.Command = command;
            this.Low = low;
            this.High = high;
            this.Target = target;
            this.Key = key;
        }

        /**
         * Both name and cmd match case-insensitively, so ("a1", "SET") yields GPIOA1_SET; with no
         * match, or a null name, the result is null.
         */
        public static GPIO findGPIO(String name, String cmd) {

            try {

                for (GPIO gpio : GPIO.values()) {

                    if (gpio.Name.equalsIgnoreCase(name.toUpperCase()) &&
                            gpio.Command.equalsIgnoreCase(cmd)) {

                        return gpio;

                    }

                }

            } catch (Exception e) {

            }

            return null;

        }
    }

    /**
     * Context supplied by the package; every broadcast is sent through it.
     */
    ReactApplicationContext reactContext;

    public GPIOModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void getStatus(ReadableMap map, Promise promise) {

        // 입력 파라미터 {name: 'A0'}
        final GPIO gpio = GPIO.findGPIO(map.getString("name"), "init");
        // A name that matches no init row rejects at once, before any file is read.
        if (gpio == null) {
            promise.reject("error", "unknown pin");
            return;
        }

        // The file read and parsing run off the bridge thread, and the promise is settled from
        // this thread.
        Thread bgThread = new Thread() {

            public void run() {
                // "/d/gpio"를 device 별로 접근해서 데이터를 읽어와야 한다.

                File gpioFile = new File(Environment.getRootDirectory().getParentFile().getPath() + "/d/gpio");
                ArrayList<String> values = new ArrayList<>();

                try {

                    // All lines are read into memory before any of them is parsed.
                    BufferedReader reader = new BufferedReader(new FileReader(gpioFile));
                    String line = null;

                    while ((line = reader.readLine()) != null) {

                        values.add(line);

                    }
                    reader.close();

                    Map<String, String> returnValues = new LinkedHashMap<>();
                    // Starts false, so a pin whose key appears on no line resolves false.
                    boolean onStatus = false;

                    for (int a = 0; a < values.size(); a++) {

                        String entry = values.get(a);

                        // Only lines containing the pin's key, for example "gpio-249" for A1, are
                        // considered.
                        if (!entry.contains(gpio.Key)) continue;

                        // A line with "out" and "hi" gives true and one with "lo" gives false; the
                        // "in" checks do the same, and a later matching line overrides an earlier
                        // one.
                        if (entry.contains("out") && entry.contains("hi")) {
                            returnValues.put("status", "on");
                            onStatus = true;
                        }

                        if (entry.contains("out") && entry.contains("lo")) {
                            returnValues.put("status", "off");
                            onStatus = false;
                        }

                        if (entry.contains("in") && entry.contains("hi")) {
                            returnValues.put("status", "on");
                            onStatus = true;
                        }

                        if (entry.contains("in") && entry.contains("lo")) {
                            returnValues.put("status", "off");
                            onStatus = false;
                        }

                    }

                    // Only the boolean is returned to JavaScript, true meaning on.
                    promise.resolve(onStatus);

                } catch (FileNotFoundException e1) {

                    e1.printStackTrace();
                    // A missing listing file or a read error rejects with code "error" and the
                    // exception message.
                    promise.reject("error", e1.getMessage());

                } catch (IOException e1) {

                    e1.printStackTrace();
                    promise.reject("error", e1.getMessage());

                }

            }

        };

        bgThread.start();

    }

    /**
     * Expects { name, value, timeout? } with value "on" or "off" in any case, and resolves nothing
     * back to JavaScript.
     */
    @ReactMethod
    public void set(ReadableMap map) {

        try {

            // 지원하는 GPIO 핀은 A0, A1, A2 이렇게 3개다.
            // 페이로드 값은 { name: 'A0', value: 'on', 'off', timeout: 3000 } 이렇게 내려와야 한다. 이때 value는 반드시 on, off 이중 하나여야 한다.
            final String pinName = map.getString("name");
            final String value   = map.getString("value");

            // Uses the level rows, whose action differs from the direction action used by init.
            GPIO gpio = GPIO.findGPIO(pinName, "set");
            Intent i = new Intent();
            i.setAction(gpio.Target);

            // "on" sends the pin's high code and "off" its low code.
            if (value != null) {
                switch (value.toUpperCase()) {
                    case "ON":
                        i.putExtra("value", gpio.High);
                        break;

                    case "OFF":
                        i.putExtra("value", gpio.Low);
                        break;
                }
            }

            reactContext.sendBroadcast(i);

            // timeout is in milliseconds: { name: 'A0', value: 'on', timeout: 3000 } sends "01"
            // now and "00" about three seconds later.
            if (map.hasKey("timeout")) {

                final int timeout = map.getInt("timeout");
                // Sleeping on its own thread keeps the bridge call from blocking during the
                // timeout.
                Thread timeOutThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(timeout);

                            Intent bi = new Intent();
                            bi.setAction(gpio.Target);

                            // The codes are swapped here, so the pin returns to the level opposite
                            // to the requested one.
                            switch (value.toUpperCase()) {
                                case "ON":
                                    bi.putExtra("value", gpio.Low);
                                    break;

                                case "OFF":
                                    bi.putExtra("value", gpio.High);
                                    break;
                            }

                            reactContext.sendBroadcast(bi);
                        } catch (Exception e) { }
                    }
                });
                timeOutThread.start();

            }

        } catch (Exception e) {

        }

    }

    /**
     * Expects { name, type } with type "in" or "out"; { name: 'A2', type: 'out' } broadcasts "21"
     * on the a2 direction action, and "in" would send "20".
     */
    @ReactMethod
    public void init(ReadableMap map) {

        // 지원하는 GPIO 핀은 A0, A1, A2 이렇게 3개다.
        // 페이로드 값은 { name: 'A0', type: 'in', 'out' } 이렇게 내려와야 한다. 이때 type은 반드시 in, out 이중 하나여야 한다.
        try {

            String pinName = map.getString("name");
            String type = map.getString("type");

            GPIO gpio = GPIO.findGPIO(pinName, "init");
            Intent i = new Intent();
            i.setAction(gpio.Target);

            if (type != null) {
                switch (type.toUpperCase()) {
                    case "OUT":
                        i.putExtra("value", gpio.High);
                        break;

                    case "IN":
                        i.putExtra("value", gpio.Low);
                        break;
                }
            }

            reactContext.sendBroadcast(i);
        } catch (Exception e) {

        }

        // GPIO 초기화를 수행환다.
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.GPIO.
        return "GPIO";
    }

}
