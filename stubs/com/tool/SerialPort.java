// Stand-in for the serial port driver of the QR scanner (a native library on the device). The
// port path (/dev/... resolved by devices.DevFiles) is read from the start as the device's input;
// what is written is appended to it and, as on a character device, not read back.
package com.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.DevFiles;

public class SerialPort {
    private final File mFile;
    /** The [start, end) ranges of the file that this port wrote. */
    private final List<long[]> mWritten = new CopyOnWriteArrayList<>();
    private long mReadPosition;

    /** Throws when the port can't be opened. */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        mFile = DevFiles.resolve(device);
        new FileInputStream(mFile).close();
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (SerialPort.this) {
                    try (RandomAccessFile file = new RandomAccessFile(mFile, "r")) {
                        long end = file.length();
                        for (long[] range : mWritten) {
                            if (mReadPosition >= range[0] && mReadPosition < range[1]) mReadPosition = range[1];
                            if (range[0] >= mReadPosition) end = Math.min(end, range[0]);
                        }
                        if (mReadPosition >= end) return -1;
                        file.seek(mReadPosition);
                        int n = file.read(b, off, (int) Math.min(len, end - mReadPosition));
                        mReadPosition += n;
                        return n;
                    }
                }
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                synchronized (SerialPort.this) {
                    try (FileOutputStream out = new FileOutputStream(mFile, true)) {
                        long start = mFile.length();
                        out.write(b, off, len);
                        mWritten.add(new long[]{start, start + len});
                    }
                }
            }
        };
    }
}
