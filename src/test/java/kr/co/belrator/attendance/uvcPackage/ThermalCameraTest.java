/*
 * Checks the thermal camera path. A UVCView streams the raw frame stored in the file video0 once a
 * USB camera is attached, and the UVCApp native module answers temperature and face queries over
 * that frame or over bytes handed to setBytes. Events sent to the app show up on standard output,
 * which start redirects into events and restoreStdout puts back, so tests look there for text such
 * as changeConnect. Raw values are kelvin times 100: 29815 is 25.0 °C and 30965 is 36.5 °C.
 */
package kr.co.belrator.attendance.uvcPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.IntBinaryOperator;

import kr.co.belrator.attendance.MainActivity;
import runner.JsPromise;
import runner.Kiosk;

/** The thermal camera: UVCView streaming frames from video0, and UVCApp reading them. */
@RunWith(RobolectricTestRunner.class)
public class ThermalCameraTest {
    private static final String WHOLE = "{\"ratioX1\": 0, \"ratioX2\": 1, \"ratioY1\": 0, \"ratioY2\": 1}";
    /** 25.0 °C, with a 40x40 block of 36.5 °C in the middle (rows 40-79, columns 60-99). */
    private static final IntBinaryOperator FACE = (row, col) -> row >= 40 && row < 80 && col >= 60 && col < 100 ? 30965 : 29815;
    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    private final ByteArrayOutputStream events = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainActivity activity;
    private UVCAppModule camera;

    @Before
    public void start() {
        // Set before Kiosk.start, so video0 is read from this test's own folder.
        System.setProperty("stubs.dev", dev.getRoot().getPath());
        stdout = System.out;
        // Autoflush is on, so each event is in events as soon as it is printed.
        System.setOut(new PrintStream(events, true));
        activity = Kiosk.start();
        camera = (UVCAppModule) activity.getReactContext().getNativeModule("UVCApp");
    }

    @After
    public void restoreStdout() {
        System.setOut(stdout);
    }

    /** One 160x120 frame of 16-bit little-endian raw values (kelvin x 100). */
    private static byte[] frame(IntBinaryOperator raw) {
        // 160 × 120 samples × 2 bytes gives 38400 bytes, filled row by row with the column as the
        // inner loop.
        ByteBuffer frame = ByteBuffer.allocate(160 * 120 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int row = 0; row < 120; row++) {
            for (int col = 0; col < 160; col++) frame.putShort((short) raw.applyAsInt(row, col));
        }
        return frame.array();
    }

    private String minMax(String window) {
        JsPromise promise = new JsPromise();
        camera.getMinMaxValueByArea(Kiosk.map(window), promise);
        return promise.result();
    }

    private UsbDevice streamFaceFrames() throws IOException {
        // The frame is written before the view is created and the camera attached, so the first
        // frames streamed are the FACE frame.
        Files.write(new File(dev.getRoot(), "video0").toPath(), frame(FACE));
        Kiosk.createView(activity, "UVCView");
        UsbDevice camera = Kiosk.attachUsb("ThermoCam160", true);
        Kiosk.pump(100);
        return camera;
    }

    private boolean printed(String event) {
        return events.toString().contains(event);
    }

    @Test
    public void viewStreamsTheCameraAndUvcAppReadsItsTemperatures() throws IOException {
        // Before any UVCView exists, the module has no view to read from and rejects.
        assertTrue(minMax(WHOLE).startsWith("reject EUNSPECIFIED: mView"));

        streamFaceFrames();
        assertTrue(printed("changeConnect {\"isConnected\":true}"));
        Kiosk.pump(1500);
        assertTrue(printed("receivedDataInterval {\"interval\":"));
        // Over the whole window, min is the 25.0 °C background and max is the 36.5 °C block;
        // dataInterval must be a positive integer once receivedDataInterval has been sent.
        assertTrue(minMax(WHOLE), minMax(WHOLE).matches("resolve \\{\"minValue\":25.0,\"maxValue\":36.5,\"dataInterval\":[1-9]\\d*}"));
        // 0.376 × 160 = 60.16, 0.62 × 160 = 99.2, 0.334 × 120 = 40.08 and 0.66 × 120 = 79.2 all
        // fall inside the block (columns 60-99, rows 40-79), so min and max are both 36.5.
        assertTrue(minMax("{\"ratioX1\": 0.376, \"ratioX2\": 0.62, \"ratioY1\": 0.334, \"ratioY2\": 0.66}")
                .startsWith("resolve {\"minValue\":36.5,\"maxValue\":36.5,"));
    }

    @Test
    public void cameraReconnectsOnRequestAndStopsOnDestroyOrDetach() throws IOException {
        UsbDevice device = streamFaceFrames();
        // Cleared so that only events after requestReconnect count.
        events.reset();
        camera.requestReconnect();
        Kiosk.pump(300);
        assertTrue(printed("changeConnect {\"isConnected\":true}"));

        Kiosk.detachUsb(device);
        Kiosk.pump(100);
        assertTrue(printed("changeConnect {\"isConnected\":false}"));

        Kiosk.attachUsb("ThermoCam160", true);
        Kiosk.pump(300);
        events.reset();
        // After onDestroy, a fresh attach and 1200 ms of pumping must send no event at all.
        camera.onDestroy();
        Kiosk.attachUsb("ThermoCam160", true);
        Kiosk.pump(1200);
        assertEquals("", events.toString());
    }

    @Test
    public void isFaceRefusesAWindowWithOneLargeRegion() {
        Kiosk.createView(activity, "UVCView");
        JsPromise bands = new JsPromise();
        // A column gradient of 0.3 °C per column, from 25.0 °C up to 72.7 °C at column 159 (29815
        // + 30 × 159 = 34585), counts as a face. The FACE frame's single warm block does not.
        camera.setBytes(ByteBuffer.wrap(frame((row, col) -> 29815 + 30 * col)));
        camera.isFace(Kiosk.map(WHOLE), bands);
        assertEquals("resolve {\"isFace\":true}", bands.result());

        JsPromise face = new JsPromise();
        camera.setBytes(ByteBuffer.wrap(frame(FACE)));
        camera.isFace(Kiosk.map(WHOLE), face);
        assertEquals("resolve {\"isFace\":false}", face.result());
    }

    @Test
    public void isFaceRefusesAPlainWallOnAThreadWithAndroidsStack() throws InterruptedException {
        Kiosk.createView(activity, "UVCView");
        camera.setBytes(ByteBuffer.wrap(frame((row, col) -> 29815)));
        JsPromise wall = new JsPromise();
        // isFace runs on a thread named native_modules with a requested 1 MiB stack, so a uniform
        // frame is checked under that stack limit; join waits until the promise has settled.
        Thread modules = new Thread(null, () -> camera.isFace(Kiosk.map(WHOLE), wall), "native_modules", 1 << 20);
        modules.start();
        modules.join();
        assertEquals("resolve {\"isFace\":false}", wall.result());
    }

    @Test
    public void framesAreMirroredKelvinAndWindowsClampedAndRounded() {
        Kiosk.createView(activity, "UVCView");
        // Only the raw pixel at row 0, column 0 is warm: 30962 is 309.62 K, or 36.47 °C, reported
        // as 36.5.
        camera.setBytes(ByteBuffer.wrap(frame((row, col) -> row == 0 && col == 0 ? 30962 : 29815)));
        // X from 0.99 to 1.5 clamps to the right edge and Y from -1 to 0 clamps to the top row,
        // and that window sees the warm pixel, so frames are mirrored left to right.
        assertTrue(minMax("{\"ratioX1\": 0.99, \"ratioX2\": 1.5, \"ratioY1\": -1, \"ratioY2\": 0}")
                .startsWith("resolve {\"minValue\":25.0,\"maxValue\":36.5,"));
        // The left half, where raw column 0 would sit without mirroring, stays at 25.0.
        assertTrue(minMax("{\"ratioX1\": -1, \"ratioX2\": 0.5, \"ratioY1\": -1, \"ratioY2\": 1}")
                .startsWith("resolve {\"minValue\":25.0,\"maxValue\":25.0,"));
    }
}
