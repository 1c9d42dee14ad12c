// Stand-in for the QR scanner driver (a native library on the device). StartDecode writes the
// trigger command to the port, then reads on its own thread until the text read holds CR or LF
// and posts the text before it to the handler (what = 2); StopDecode writes the stop command and
// ends the read.
package com.tool;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static devices.EscPos.bytes;

public class ScanActivity {
    private static final byte[] TRIGGER = bytes(0x7E, 0x00, 0x08, 0x01, 0x00, 0x02, 0x01, 0xAB, 0xCD);
    private static final byte[] STOP = bytes(0x7E, 0x00, 0x08, 0x01, 0x00, 0x02, 0x00, 0xAB, 0xCD);
    private final Handler mHandler;
    private final OutputStream mOutput;
    private final InputStream mInput;
    private volatile boolean mDecoding;

    public ScanActivity(Context context, Handler handler, OutputStream output, InputStream input) {
        mHandler = handler;
        mOutput = output;
        mInput = input;
    }

    public void StartDecode(int mode) {
        send(TRIGGER);
        mDecoding = true;
        new Thread(() -> {
            byte[] chunk = new byte[256];
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try {
                while (mDecoding) {
                    int n = mInput.read(chunk);
                    if (n <= 0) {
                        Thread.sleep(50);
                        continue;
                    }
                    received.write(chunk, 0, n);
                    String text = received.toString().replaceFirst("^[\\r\\n]+", "");
                    int end = text.replace('\n', '\r').indexOf('\r');
                    if (end > 0) {
                        mDecoding = false;
                        mHandler.obtainMessage(2, text.substring(0, end)).sendToTarget();
                    }
                }
            } catch (IOException | InterruptedException e) {
                mDecoding = false;
            }
        }).start();
    }

    public void StopDecode(int mode) {
        mDecoding = false;
        send(STOP);
    }

    private void send(byte[] command) {
        try {
            mOutput.write(command);
        } catch (IOException ignored) {
        }
    }
}
