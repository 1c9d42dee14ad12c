// Stand-in for the 21.5" receipt printer SDK's serial port (a native library on the device): the
// port path (/dev/... resolved by devices.DevFiles) opened for writing, appended.
package com.szsicod.print.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import devices.DevFiles;

public class SerialAPI {
    private final File mFile;

    public SerialAPI(File file, int baudrate, int flags) {
        mFile = DevFiles.resolve(file);
    }

    public OutputStream openDevice() throws IOException {
        return new FileOutputStream(mFile, true);
    }
}
