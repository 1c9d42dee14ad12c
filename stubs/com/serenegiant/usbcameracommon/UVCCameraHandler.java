// Stand-in for the USB camera library's camera handler. The camera's stream is the file video0
// in the folder named by the system property stubs.dev: after startPreview it reads frames of
// width x height 16-bit values from it, over and over as a camera keeps sending them, and hands
// each to the frame callback until the camera is closed.
package com.serenegiant.usbcameracommon;

import android.app.Activity;

import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.CameraViewInterface;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import devices.DevFiles;

public class UVCCameraHandler {
    private static final long FRAME_INTERVAL_MS = 100;
    private final int mFrameBytes;
    private IFrameCallback mFrameCallback;
    private USBMonitor.UsbControlBlock mCtrlBlock;
    private Thread mPreview;

    private UVCCameraHandler(int width, int height) {
        mFrameBytes = width * height * 2;
    }

    public static UVCCameraHandler createHandler(Activity parent, CameraViewInterface cameraView, int encoderType, int width, int height, int format) {
        return new UVCCameraHandler(width, height);
    }

    /**
     * This stub only stores the block, unlike the library's handler, which opens the UVCCamera on
     * it.
     */
    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mCtrlBlock = ctrlBlock;
    }

    public synchronized void setPreviewFrameCallback(IFrameCallback callback) {
        mFrameCallback = callback;
    }

    /**
     * The surface is ignored, so frames reach only the frame callback, whereas the library draws
     * the preview onto it.
     */
    public synchronized void startPreview(Object surface) {
        if (mCtrlBlock == null || mPreview != null) {
            return;
        }
        IFrameCallback callback = mFrameCallback;
        mPreview = new Thread(() -> {
            byte[] frame = new byte[mFrameBytes];
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    try (DataInputStream in = new DataInputStream(new FileInputStream(DevFiles.resolve("/dev/video0")))) {
                        while (true) {
                            in.readFully(frame);
                            if (callback != null) callback.onFrame(ByteBuffer.wrap(frame.clone()));
                            Thread.sleep(FRAME_INTERVAL_MS);
                        }
                    } catch (EOFException endOfFile) {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    }
                }
            } catch (IOException | InterruptedException stopped) {
                // closed, or no camera stream
            }
        });
        mPreview.start();
    }

    public synchronized void close() {
        if (mPreview != null) {
            mPreview.interrupt();
            mPreview = null;
        }
        mCtrlBlock = null;
    }

    public void release() {
        close();
    }
}
