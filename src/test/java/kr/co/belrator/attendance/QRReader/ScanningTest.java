/*
 * Tests QR reading from files that stand in for serial ports, with data "arriving" whenever text
 * is appended to them. QRReader reads the file named by tty in its config. QRReaderKISAPOS and
 * libpos' SerialScanner read files in the stubs.dev folder: "scanner" for COM 0 and "ttyS1" for
 * COM 1. PORT is shared by every test, so any test that removes it or swaps the module's port must
 * put it back.
 */
package kr.co.belrator.attendance.QRReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralero.oversea.libpos.dev.pos.Pos;
import com.dralero.oversea.libpos.dev.scan.serialport.SerialScanner;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import kr.co.belrator.attendance.QRReader_KIS_APOS.QRReaderKISAPOSModule;
import runner.JsPromise;
import runner.Kiosk;

/** QRReader's two paths and QRReaderKISAPOS over libpos' serial scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {
    /** QRReader opens its port once per process, so every test here scans on this one. */
    private static final File PORT = newPort();
    /**
     * Sets tty, baud_rate and block_size. One open passes only tty, to check the defaults still
     * read a code.
     */
    private static final String CONFIG = "{\"tty\": \"" + PORT + "\", \"baud_rate\": 9600, \"block_size\": 32}";
    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    private ReactApplicationContext context;

    @Before
    public void start() {
        // Each test points stubs.dev at its own folder, so "scanner" and "ttyS1" start out absent.
        System.setProperty("stubs.dev", dev.getRoot().getPath());
        context = Kiosk.start().getReactContext();
    }

    private static File newPort() {
        try {
            // A real temporary file, so it can be appended to, deleted and restored. deleteOnExit
            // removes it when the JVM ends.
            File port = File.createTempFile("ttyQR", "");
            port.deleteOnExit();
            return port;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void arrive(File file, String text) throws IOException {
        // CREATE with APPEND adds text after anything not yet read and creates the file if it is
        // missing.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    @Test
    public void qrReader215JoinsTheReadsOfOneCode() throws IOException {
        QRReaderModule reader = (QRReaderModule) context.getNativeModule("QRReader");
        arrive(PORT, "QR-12345\r\n");
        JsPromise code = new JsPromise();
        reader.open215Scanner(Kiosk.map(CONFIG), code);
        assertEquals("resolve \"QR-12345\\r\\n\"", code.await(3000));
        reader.close215Scanner();

        arrive(PORT, "QR-23456\r\n");
        JsPromise defaults = new JsPromise();
        reader.open215Scanner(Kiosk.map("{\"tty\": \"" + PORT + "\"}"), defaults);
        assertEquals("resolve \"QR-23456\\r\\n\"", defaults.await(3000));
    }

    @Test
    public void qrReaderRejectsAPortItCannotOpenOrRead() throws Exception {
        QRReaderModule reader = (QRReaderModule) context.getNativeModule("QRReader");
        // Clears the static sharedSerialPort through reflection, so openScanner must open
        // /dev/none itself and fail with "could not be opened". The held port is then put back so
        // later opens keep using it.
        Field held = QRReaderModule.class.getDeclaredField("sharedSerialPort");
        held.setAccessible(true);
        Object port = held.get(null);
        held.set(null, null);
        JsPromise missing = new JsPromise();
        reader.openScanner(Kiosk.map("{\"tty\": \"/dev/none\", \"baud_rate\": 9600}"), missing);
        held.set(null, port);
        assertEquals("reject error: /dev/none could not be opened", missing.await(1000));

        arrive(PORT, "QR-1\r\n");
        JsPromise first = new JsPromise();
        reader.open215Scanner(Kiosk.map(CONFIG), first);
        assertEquals("resolve \"QR-1\\r\\n\"", first.await(3000));
        // Deleting PORT makes the next read fail. Its bytes are written back before the assertion,
        // so the shared port survives even when the check fails.
        byte[] kept = Files.readAllBytes(PORT.toPath());
        assertTrue(PORT.delete());
        JsPromise unplugged = new JsPromise();
        reader.open215Scanner(Kiosk.map(CONFIG), unplugged);
        String result = unplugged.await(3000);
        Files.write(PORT.toPath(), kept);
        assertTrue(result, result.startsWith("reject EUNSPECIFIED: "));
    }

    @Test
    public void qrReaderScansOneCodeAndStopsWhenClosed() throws IOException {
        QRReaderModule reader = (QRReaderModule) context.getNativeModule("QRReader");
        // Closes any reader left open and pumps so it stops before new data arrives. openScanner
        // resolves without the trailing \r\n.
        reader.closeScanner();
        Kiosk.pump(100);
        arrive(PORT, "QR-67890\r\n");
        JsPromise code = new JsPromise();
        reader.openScanner(Kiosk.map(CONFIG), code);
        assertEquals("resolve \"QR-67890\"", code.await(3000));

        // Data that arrives only after closeScanner never settles the closed promise. It stays in
        // the file, and the next open reads it.
        JsPromise stopped = new JsPromise();
        reader.openScanner(Kiosk.map(CONFIG), stopped);
        Kiosk.pump(200);
        reader.closeScanner();
        Kiosk.pump(200);
        arrive(PORT, "LATE\r\n");
        assertNull(stopped.await(500));
        JsPromise next = new JsPromise();
        reader.openScanner(Kiosk.map(CONFIG), next);
        assertEquals("resolve \"LATE\"", next.await(3000));
    }

    @Test
    public void qrReaderKisAposScansTheCodeThereOrOneThatComesWhileItWaits() throws IOException {
        QRReaderKISAPOSModule reader = (QRReaderKISAPOSModule) context.getNativeModule("QRReaderKISAPOS");
        JsPromise init = new JsPromise();
        reader.initScanner(init);
        assertEquals("resolve \"SUCCESS\"", init.await(3000));

        arrive(new File(dev.getRoot(), "scanner"), "ENTRY-77");
        JsPromise code = new JsPromise();
        reader.openScanner(code);
        assertEquals("resolve \"ENTRY-77\\r\"", code.await(3000));

        new File(dev.getRoot(), "scanner").delete();
        JsPromise later = new JsPromise();
        reader.openScanner(later);
        assertNull(later.await(1000));
        arrive(new File(dev.getRoot(), "scanner"), "SHOWN-LATER-1");
        assertEquals("resolve \"SHOWN-LATER-1\\r\"", later.await(3000));
        reader.closeScanner();
    }

    /** Scans on COM com for up to a second: "ok <code>" or "error <message>". */
    private String scanOn(int com) {
        StringBuilder result = new StringBuilder();
        try {
            SerialScanner scanner = (SerialScanner) Pos.get().getScanner(1);
            scanner.selectSerialCom(com);
            scanner.startScan(new ScannerParams(1000), new ResultCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(ActionResult<String> action) {
                    synchronized (result) {
                        result.append(action.isSuccessful() ? "ok " + action.getData() : "error " + action.getThrowable().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 3000;
        while (result.length() == 0 && System.currentTimeMillis() < end) Kiosk.pump(10);
        synchronized (result) {
            return result.toString();
        }
    }

    @Test
    public void serialScannerEndsDataByItsModeAndTimesOut() throws IOException {
        JsPromise init = new JsPromise();
        ((QRReaderKISAPOSModule) context.getNativeModule("QRReaderKISAPOS")).initScanner(init);
        init.await(3000);

        assertEquals("error Receive Time Out.", scanOn(0));
        File com1 = new File(dev.getRoot(), "ttyS1");
        arrive(com1, "XYZ\r\n");
        assertEquals("ok XYZ\r\n", scanOn(1));
        arrive(com1, "XYZ\r");
        assertEquals("error Receive Time Out.", scanOn(1));
        arrive(new File(dev.getRoot(), "scanner"), "ENTRY\r\n");
        assertEquals("ok ENTRY\r\n\r", scanOn(0));
    }
}
