/*
 * Exercises SDK calls outside the app's modules against the bound adapter, one per device, and
 * prints each outcome. Kiosk.start binds the adapter, init must follow, and a pump lets the
 * connection and init callbacks run before any device call. Calls that report through a callback
 * print from printing; the rest print their return values directly.
 */
package runner;

import com.dralero.oversea.libpos.dev.escprinter.IEscPrinter;
import com.dralero.oversea.libpos.dev.pos.Pos;
import com.dralero.oversea.libpos.listener.InitResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import kr.co.belrator.attendance.MainActivity;

/**
 * The POS SDK's calls that the app's modules don't make: init against the adapter stand-in, then
 * one call of each device, printing each result. The system property "install" names the file
 * to install.
 */
@RunWith(RobolectricTestRunner.class)
public class PosExample {

    /**
     * One callback per call, labeled so the printed lines show which call started and how it
     * ended: data on success, or the result code and throwable message on failure.
     */
    private static <T> InitResultCallback<T> printing(String call) {
        return new InitResultCallback<T>() {
            @Override
            public void onStart() {
                System.out.println(call + " start");
            }

            @Override
            public void onResult(ActionResult<T> result) {
                System.out.println(call + " " + (result.isSuccessful() ? "ok " + result.getData()
                        : "error " + result.getResultCode() + " " + result.getThrowable().getMessage()));
            }
        };
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Kiosk.start();
        Pos pos = Pos.get();
        pos.init(activity, printing("init"));
        // Gives the adapter connection and init callback time on the main looper before devices
        // are used.
        Kiosk.pump(100);
        pos.getSystem().install(System.getProperty("install"), printing("install " + System.getProperty("install")));
        pos.getSystem().lightOn(0);
        // Reads back which LEDs the adapter now holds lit, to show that lightOn reached it.
        System.out.println("led 0 on, lit LEDs " + Kiosk.ADAPTER.led.lit);
        System.out.println("cash box popped " + pos.getCashBox().popCashBox());
        IEscPrinter escPrinter = pos.getEscPrinter();
        System.out.println("esc printer open " + escPrinter.open() + ", print status " + escPrinter.print("hello\n".getBytes(), 1000));
        pos.getScanner(2).startScan(new ScannerParams(1000), printing("usb scan"));
        // Longer than the 1000 passed to ScannerParams, so the scan's callback has had its time
        // before the next call.
        Kiosk.pump(1200);
        pos.getKis().injectDIK0(0, printing("inject DIK0"));
        System.out.println("DIK0 exists " + pos.getKis().isDIK0Exist());
        ActionResult<String[]> integrity = pos.integrityCheckApp();
        System.out.println("integrity " + integrity.getResultCode() + " " + Arrays.toString(integrity.getData()));
        // Integrity is checked before and after setting the app hash, so the two printed result
        // codes can be compared.
        System.out.println("set app hash " + pos.setAppHash());
        System.out.println("integrity " + pos.integrityCheckApp().getResultCode());
    }
}
