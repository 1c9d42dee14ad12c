/*
 * Tests the React Native modules registered on MainActivity's ReactApplicationContext, fetching
 * each by the name JavaScript uses. Their effects are checked through Robolectric shadows:
 * broadcasts sent by the application, activities started for a result, and JsPromise outcomes in
 * the form "resolve <json>" or "reject <code>: <message>". Each test starts a fresh activity
 * through Kiosk.start, so the broadcast list begins empty.
 */
package kr.co.belrator.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import kr.co.belrator.attendance.AppPackage.AppModule;
import kr.co.belrator.attendance.GPIO.GPIOModule;
import kr.co.belrator.attendance.KISPackage.KISAgentModule;
import runner.JsPromise;
import runner.Kiosk;

/** AndroidApp, GPIO and the payment app modules, as MainApplication registers them. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    private MainActivity activity;
    private ReactApplicationContext context;

    @Before
    public void start() {
        activity = Kiosk.start();
        context = activity.getReactContext();
    }

    /**
     * Returns the application's broadcasts in the order they were sent. The list only grows during
     * a test, so sizes and indexes count every send so far.
     */
    private List<Intent> broadcasts() {
        return shadowOf(activity.getApplication()).getBroadcastIntents();
    }

    @Test
    public void androidAppGivesThePackageAndSetsTheRebootTimeOnlyWhenValid() {
        AppModule app = (AppModule) context.getNativeModule("AndroidApp");
        JsPromise packageName = new JsPromise();
        app.getPackageName(packageName);
        assertEquals("resolve \"kr.co.belrator.attendance\"", packageName.result());

        JsPromise valid = new JsPromise();
        // Hour 7 and minute 5 are sent zero-padded as "07" and "05", with rebootEnable set to
        // true.
        app.setRebootTime(7, 5, valid);
        assertEquals("resolve true", valid.result());
        Intent reboot = broadcasts().get(0);
        assertEquals("rk.android.reboottime.action", reboot.getAction());
        assertEquals("07", reboot.getStringExtra("rebootHour"));
        assertEquals("05", reboot.getStringExtra("rebootMin"));
        assertTrue(reboot.getBooleanExtra("rebootEnable", false));

        JsPromise invalid = new JsPromise();
        // Hour 24 is refused by resolving false, not by rejecting, and no broadcast is sent, so
        // the count stays at 1.
        app.setRebootTime(24, 0, invalid);
        assertEquals("resolve false", invalid.result());
        assertEquals(1, broadcasts().size());
    }

    @Test
    public void gpioInitSendsTheDirection() {
        ((GPIOModule) context.getNativeModule("GPIO")).init(Kiosk.map("{\"name\": \"a1\", \"type\": \"out\"}"));
        assertEquals("android.intent.item.gpio.a1.direction", broadcasts().get(0).getAction());
        assertEquals("11", broadcasts().get(0).getStringExtra("value"));
    }

    @Test
    public void gpioSetSendsTheLevelThenTheOppositeAfterTheTimeoutAndNothingForAnUnknownPin() {
        GPIOModule gpio = (GPIOModule) context.getNativeModule("GPIO");
        // B7 is not a known pin, so set sends nothing.
        gpio.set(Kiosk.map("{\"name\": \"B7\", \"value\": \"on\"}"));
        assertTrue(broadcasts().isEmpty());

        // "on" is sent at once as "01", and only one broadcast exists before pumping. After the
        // 200 ms timeout has passed within the 400 ms pump, the opposite value "00" is sent on the
        // same set action.
        gpio.set(Kiosk.map("{\"name\": \"A0\", \"value\": \"on\", \"timeout\": 200}"));
        assertEquals("01", broadcasts().get(0).getStringExtra("value"));
        assertEquals(1, broadcasts().size());
        Kiosk.pump(400);
        assertEquals("android.intent.item.gpio.a0.set", broadcasts().get(1).getAction());
        assertEquals("00", broadcasts().get(1).getStringExtra("value"));
    }

    @Test
    public void gpioStatusIsTheLastLineOfThePinAndRejectsWithoutTheFile() throws Exception {
        GPIOModule gpio = (GPIOModule) context.getNativeModule("GPIO");
        // The status file is "d/gpio" under the parent of the system root directory. It is deleted
        // first so the reject path runs. getStatus answers asynchronously, hence await.
        File file = new File(Environment.getRootDirectory().getParentFile(), "d/gpio");
        file.delete();
        JsPromise missing = new JsPromise();
        gpio.getStatus(Kiosk.map("{\"name\": \"A2\"}"), missing);
        assertTrue(missing.await(2000).startsWith("reject error: "));

        file.getParentFile().mkdirs();
        // A2 is read from the gpio-250 lines, and only the last of them counts: "in hi" gives true
        // even though an earlier line says "out lo". The second file reverses this, so its last
        // line "out lo" gives false.
        Files.write(file.toPath(), (" gpio-250 (sysfs) out lo\n gpio-249 (sysfs) out lo\n gpio-250 (sysfs) in hi\n")
                .getBytes(StandardCharsets.UTF_8));
        JsPromise on = new JsPromise();
        gpio.getStatus(Kiosk.map("{\"name\": \"A2\"}"), on);
        assertEquals("resolve true", on.await(2000));

        Files.write(file.toPath(), " gpio-250 (sysfs) out hi\n gpio-250 (sysfs) out lo\n".getBytes(StandardCharsets.UTF_8));
        JsPromise off = new JsPromise();
        gpio.getStatus(Kiosk.map("{\"name\": \"A2\"}"), off);
        assertEquals("resolve false", off.await(2000));
        JsPromise unknown = new JsPromise();
        // B7 is rejected as an unknown pin even though the file exists.
        gpio.getStatus(Kiosk.map("{\"name\": \"B7\"}"), unknown);
        assertEquals("reject error: unknown pin", unknown.await(2000));
    }

    /** Starts the payment app through the module named moduleName, then returns its result. */
    private String payThrough(String moduleName) {
        // startActivity starts an activity for a result, using the given action and extra strings
        // as intent extras. The promise stays pending (null) until the result is delivered. It
        // then resolves with resultCode -1, which is Activity.RESULT_OK, and the returned extras.
        JsPromise payment = new JsPromise();
        ((KISAgentModule) context.getNativeModule(moduleName)).startActivity(
                Kiosk.map("{\"actionName\": \"kr.co.pay.PAY\", \"extra\": {\"amount\": \"1000\"}}"), payment);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("kr.co.pay.PAY", started.intent.getAction());
        assertEquals("1000", started.intent.getStringExtra("amount"));
        assertNull(payment.result());

        shadowOf(activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("approvalNo", "123"));
        return payment.result();
    }

    @Test
    public void paymentAppsStartForAResultAndResolveIt() {
        // All three names cast to KISAgentModule, so they share one class and must behave the
        // same.
        for (String moduleName : new String[]{"KISAgent", "KICCApp", "DAOUApp"}) {
            assertEquals(moduleName, "resolve {\"resultCode\":-1,\"extra\":{\"approvalNo\":\"123\"}}", payThrough(moduleName));
        }
    }

    @Test
    public void kisAgentFindsAndStartsOnlyInstalledApps() {
        KISAgentModule kis = (KISAgentModule) context.getNativeModule("KISAgent");
        JsPromise installed = new JsPromise();
        kis.isAppInstalled("kr.co.belrator.attendance", installed);
        assertEquals("resolve true", installed.result());
        JsPromise notInstalled = new JsPromise();
        kis.isAppInstalled("kr.co.kisvan.andagent", notInstalled);
        assertEquals("reject EUNSPECIFIED: app not found", notInstalled.result());
        // A second call made while a payment is pending does not disturb it: the payment promise
        // still resolves. An empty result intent gives a JSON object with only resultCode.
        JsPromise payment = new JsPromise();
        kis.startActivity(Kiosk.map("{\"actionName\": \"kr.co.pay.PAY\"}"), payment);
        kis.isAppInstalled("kr.co.kisvan.andagent", new JsPromise());
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("resolve {\"resultCode\":-1}", payment.result());

        JsPromise started = new JsPromise();
        // The started activity is recorded on the application's shadow, and it must be
        // MainActivity for this package. A package that is not installed is rejected.
        kis.startAppByPackageName("kr.co.belrator.attendance", started);
        assertEquals("resolve true", started.result());
        assertEquals(MainActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        JsPromise unknown = new JsPromise();
        kis.startAppByPackageName("kr.co.kisvan.andagent", unknown);
        assertEquals("reject EUNSPECIFIED: could not start app", unknown.result());
    }
}
