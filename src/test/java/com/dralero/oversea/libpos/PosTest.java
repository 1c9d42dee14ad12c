/*
 * Tests the libpos SDK calls made through Pos.get() against the PosAdapter that Kiosk exposes as
 * ADAPTER, checking both callback results and the state the adapter records. Each test first runs
 * init(), which points stubs.dev at a fresh temporary folder, starts MainActivity and waits for
 * the SDK to report success. Device traffic then lives in plain files in that folder: the tests
 * read printed output from files such as "printer" and "escprinter", and write scanner input into
 * "scanner". Recorder captures asynchronous callbacks and pumps the main looper while it waits, so
 * no test needs its own sleep.
 */
package com.dralero.oversea.libpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralero.oversea.libpos.dev.escprinter.IEscPrinter;
import com.dralero.oversea.libpos.dev.pos.Pos;
import com.dralero.oversea.libpos.dev.print.IPrinter;
import com.dralero.oversea.libpos.dev.reader.IKisSecureReader;
import com.dralero.oversea.libpos.dev.scan.IScanner;
import com.dralero.oversea.libpos.dev.sys.ISystem;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.model.VersionInfo;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.annotation.Clear;
import com.dralero.oversea.libposaidl.aidl.listener.KisReceiveListener;
import com.dralero.oversea.libposaidl.aidl.model.DeviceStatus;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.constant.DeviceID;
import com.dralero.oversea.libposaidl.constant.PrinterConstant;
import com.dralero.oversea.libposaidl.constant.ResultCode;
import com.dralero.oversea.libposaidl.util.MemoryCacheManger;
import com.dralero.oversea.posadapter.PosAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.belrator.attendance.MainActivity;
import runner.Kiosk;

/** The SDK's public calls through Pos.get() after init, each reaching the adapter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosTest {
    /**
     * The adapter is static and shared by every test in the run, so counters such as
     * cashBox.opened and system.reboots are read before an action and compared as a delta rather
     * than against a fixed number.
     */
    private static final PosAdapter ADAPTER = Kiosk.ADAPTER;
    /**
     * TemporaryFolder gives each test an empty folder and deletes it afterwards, so files one test
     * writes never feed another.
     */
    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    private MainActivity activity;
    private Pos pos;

    @Before
    public void init() {
        // This is set before the SDK starts, so the device files the tests read and write sit in
        // this test's own folder.
        System.setProperty("stubs.dev", dev.getRoot().getPath());
        activity = Kiosk.start();
        pos = Pos.get();
        Recorder<Void> init = new Recorder<>();
        pos.init(activity, init);
        // A healthy init gives exactly two events: onStart, then a successful result with null
        // data. await(2) returns early once both arrive, or a shorter list after three seconds,
        // which makes a missing result show up in the assertion message.
        assertEquals(Arrays.asList("start", "ok null"), init.await(2));
    }

    /**
     * The getter must throw PosException with exactly this message. fail() throws AssertionError,
     * which is an Error and not an Exception, so the catch below cannot swallow it and a getter
     * that returns normally still fails the test.
     */
    private static void assertNotInitialized(Callable<?> getter) {
        try {
            getter.call();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof PosException);
            assertEquals("Failed.Probably have not initialized yet", e.getMessage());
        }
    }

    @Test
    public void initBindsOnceAndReleaseUnbinds() {
        assertTrue(pos.isServiceBind());
        // Pumps the looper for 100 ms so work queued during binding runs before release.
        Kiosk.pump(100);
        pos.release();
        assertFalse(pos.isServiceBind());
        // Every device and info getter is listed, so one that keeps working after release fails
        // here.
        for (Callable<?> getter : Arrays.<Callable<?>>asList(pos::getPrinter, pos::getEscPrinter, () -> pos.getScanner(2), pos::getSerialport,
                pos::getCashBox, pos::getKis, pos::getSystem, pos::getKisSecureReader, pos::getModelType, pos::getSDK)) {
            assertNotInitialized(getter);
        }
        // getVersion still succeeds after release with result code 0. Only the libpos version is
        // filled in; the adapter and smartpos versions come back null.
        ActionResult<VersionInfo> version = pos.getVersion();
        assertEquals(0, version.getResultCode());
        assertEquals("1.0.1.9", version.getData().getLibPosVersion());
        assertNull(version.getData().getAdapterVersion());
        assertNull(version.getData().getSmartPosVersion());
    }

    @Test
    public void systemInstallsLightsBeepsSetsTimeAndPowerAndReboots() throws Exception {
        ISystem system = pos.getSystem();
        // newFile creates an empty file, so install only needs the path to exist. A path that does
        // not exist fails with RC_NO_FILE, followed by a space and a message.
        File apk = dev.newFile("kr.co.app.apk");
        Recorder<Void> installed = new Recorder<>();
        system.install(apk.getPath(), installed);
        assertEquals(Arrays.asList("start", "ok null"), installed.await(2));
        Recorder<Void> missing = new Recorder<>();
        system.install(new File(dev.getRoot(), "none.apk").getPath(), missing);
        // Index 1 is the result event, because index 0 is always "start".
        assertTrue(missing.await(2).get(1).startsWith("error " + ResultCode.RC_NO_FILE + " "));
        // A null callback is accepted. The package name is taken from the file name without
        // ".apk", as the contains check on "kr.co.quiet" shows.
        system.install(dev.newFile("kr.co.quiet.apk").getPath(), null);
        assertTrue(ADAPTER.system.packages.contains("kr.co.quiet"));
        system.uninstall("kr.co.quiet", null);
        assertFalse(ADAPTER.system.packages.contains("kr.co.quiet"));

        system.lightOn(0);
        system.lightOn(1);
        system.lightOff(0);
        // After lights 0 and 1 go on and light 0 goes off, the adapter's lit value must read 2.
        assertEquals(2, ADAPTER.led.lit);
        // beepingMillis keeps the requested duration until stopBeep sets it back to 0.
        system.startBeep(150);
        assertEquals(150, ADAPTER.beep.beepingMillis);
        system.stopBeep();
        assertEquals(0, ADAPTER.beep.beepingMillis);
        system.setupPosTime("20261215093000");
        assertEquals("20261215093000", ADAPTER.system.time);
        // The adapter stores each power setting in a map keyed by device ID.
        system.powerControl(DeviceID.PRINTER, 0);
        assertEquals(Integer.valueOf(0), ADAPTER.system.power.get(DeviceID.PRINTER));
        int reboots = ADAPTER.system.reboots;
        pos.reboot();
        assertEquals(reboots + 1, ADAPTER.system.reboots);
    }

    @Test
    public void printerPrintsWithoutACallback() throws Exception {
        IPrinter printer = pos.getPrinter();
        assertTrue(printer.connect());
        printer.addText(new TextPrintData("no callback"));
        printer.print(null);
        Kiosk.pump(100);
        assertEquals(Collections.singletonList("no callback"), Files.readAllLines(new File(dev.getRoot(), "printer").toPath()));
        printer.disconnect();
    }

    @Test
    public void cashBoxPopsAndEscPrinterPrintsOnlyWhenOpen() throws Exception {
        int opened = ADAPTER.cashBox.opened;
        assertTrue(pos.getCashBox().popCashBox());
        assertEquals(opened + 1, ADAPTER.cashBox.opened);

        IEscPrinter printer = pos.getEscPrinter();
        assertTrue(printer.open());
        assertEquals(PrinterConstant.StatusCode.OK, printer.print(new byte[]{0x1B, 0x40}, 1000));
        assertEquals(PrinterConstant.StatusCode.OK, printer.print(new ArrayList<>(Collections.singletonList("hi\n".getBytes())), 1000));
        assertArrayEquals(new byte[]{0x12}, printer.sendAndReceive(new byte[]{0x10, 0x04, 0x01}, 1000));
        assertArrayEquals(new byte[]{0x1B, 0x40, 'h', 'i', '\n', 0x10, 0x04, 0x01}, Files.readAllBytes(new File(dev.getRoot(), "escprinter").toPath()));
        printer.close();
        assertEquals(PrinterConstant.StatusCode.NOT_OPEN, printer.print(new byte[]{0x1B, 0x40}, 1000));
    }

    @Test
    public void usbScannerScansTimesOutAndCancels() throws Exception {
        IScanner scanner = pos.getScanner(2);
        Files.write(new File(dev.getRoot(), "scanner").toPath(), "USB-1".getBytes(StandardCharsets.UTF_8));
        Recorder<String> scan = new Recorder<>();
        scanner.startScan(new ScannerParams(300), scan);
        assertEquals(Arrays.asList("start", "ok USB-1"), scan.await(2));

        new File(dev.getRoot(), "scanner").delete();
        Recorder<String> none = new Recorder<>();
        scanner.startScan(new ScannerParams(300), none);
        assertEquals(Arrays.asList("start", "error -1 timeout"), none.await(2));

        Recorder<String> stopped = new Recorder<>();
        scanner.startScan(new ScannerParams(3000), stopped);
        scanner.stopScan();
        assertEquals(Arrays.asList("start", "error -1 cancel"), stopped.await(2));
        try {
            pos.getScanner(3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void kisInjectsDik0AndTheSecureReaderAnswers() throws Exception {
        Recorder<Void> inject = new Recorder<>();
        pos.getKis().injectDIK0(0, inject);
        assertEquals(Arrays.asList("start", "ok null"), inject.await(2));
        assertTrue(pos.getKis().isDIK0Exist());

        IKisSecureReader reader = pos.getKisSecureReader();
        assertTrue(reader.open());
        List<byte[]> replies = new ArrayList<>();
        // The reply is read right after communicate returns, with no pumping, so the listener must
        // be called before communicate returns. The reply is the request with 0x90, 0x00 appended.
        reader.communicate(new byte[]{0x00, (byte) 0xA4}, new KisReceiveListener.Stub() {
            @Override
            public void onReceive(byte[] data) {
                replies.add(data);
            }
        });
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, (byte) 0x90, 0x00}, replies.get(0));
        assertTrue(reader.close());
    }

    @Test
    public void integrityStatusAndTheDeviceSettings() throws Exception {
        ActionResult<String[]> before = pos.integrityCheckApp();
        assertEquals(-1, before.getResultCode());
        assertEquals(Arrays.asList("kr.co.belrator.attendance", "com.dralero.oversea.posadapter", "com.dralero.smartposservice"),
                Arrays.asList(before.getData()));
        assertTrue(pos.setAppHash());
        assertEquals(0, pos.integrityCheckApp().getResultCode());

        ActionResult<DeviceStatus> printer = pos.checkDeviceStatus(DeviceID.PRINTER);
        assertEquals(0, printer.getResultCode());
        assertEquals(-1, pos.checkDeviceStatus(9).getResultCode());

        assertEquals(PosAdapter.MODEL_TYPE, pos.getModelType());
        assertEquals(PosAdapter.SAFE_CARD_SN, pos.getSafeCardSN());
        assertEquals(PosAdapter.PAYMENT_VERSION, pos.getPaymentVersion());
        assertTrue(pos.showKeyboard());
        assertTrue(ADAPTER.keyboardShown);
        assertTrue(pos.hideKeyboard());
        assertFalse(ADAPTER.keyboardShown);
        pos.show();
        assertTrue(ADAPTER.shown);
        pos.hide();
        assertFalse(ADAPTER.shown);
        pos.enableLog(false);
        // enableLog switches the adapter's flag and PosLog.isPrint together, in both directions.
        assertFalse(ADAPTER.logEnabled || PosLog.isPrint);
        pos.enableLog(true);
        assertTrue(ADAPTER.logEnabled && PosLog.isPrint);
        pos.startRemote();
        assertTrue(ADAPTER.remoteStarted);
        pos.stopRemote();
        assertFalse(ADAPTER.remoteStarted);
    }

    /** Holds a key until its @Clear method wipes it. */
    public static class Key {
        String value = "secret";

        @Clear
        public void wipe() {
            value = null;
        }
    }

    @Test
    public void clearMemoryWipesWhatTheCacheHolds() throws Exception {
        byte[] pin = {1, 2, 3};
        Map<String, Object> session = new HashMap<>();
        session.put("key", new byte[]{4, 5});
        session.put("name", "kiosk");
        Key key = new Key();
        MemoryCacheManger.getInstance().addMemoryCache(pin);
        MemoryCacheManger.getInstance().addMemoryCache(session);
        MemoryCacheManger.getInstance().addMemoryCache(key);
        pos.clearMemory();
        // A new byte[3] is all zeros, so this checks that every byte of pin was wiped.
        assertArrayEquals(new byte[3], pin);
        assertArrayEquals(new byte[2], (byte[]) session.get("key"));
        assertEquals("kiosk", session.get("name"));
        assertNull(key.value);
    }
}
