/*
 * Builds MainActivity through Robolectric's full setup() lifecycle and checks what startup
 * registers: every native module name JavaScript uses, the UVCView view manager, and
 * BackgroundService started on the application. getNextStartedService returns the earliest
 * recorded start, so BackgroundService must be the first service started.
 */
package kr.co.belrator.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.belrator.attendance.Service.BackgroundService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersEveryModuleAndStartsTheWatchdog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ReactApplicationContext context = activity.getReactContext();
        for (String name : new String[]{"AndroidApp", "GPIO", "Receipt", "Receipt21_5", "ReceiptKISAPOS", "QRReader",
                "QRReaderKISAPOS", "UVCApp", "KISAgent", "KICCApp", "DAOUApp"}) {
            assertNotNull(name, context.getNativeModule(name));
        }
        assertNotNull(context.getViewManager("UVCView"));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
    }
}
