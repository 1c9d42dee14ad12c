// Stand-in for the QR scanner driver (a native library on the device). StartDecode writes the
// trigger command to the port, then reads the scanned text up to CR/LF on its own thread and
// posts it to the handler (what = 2); StopDecode writes the stop command and ends the read.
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
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try {
                while (mDecoding) {
                    int c = mInput.read();
                    if (c < 0) {
                        Thread.sleep(50);
                    } else if (c != '\r' && c != '\n') {
                        text.write(c);
                    } else if (text.size() > 0) {
                        mDecoding = false;
                        mHandler.obtainMessage(2, text.toString()).sendToTarget();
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
