// Part of the device stand-ins: device paths that the code names (/dev/...) resolve under the
// folder named by the system property stubs.dev when it is set, so a run points them at files of
// its own. The stand-ins' own devices (printer, scanner, video0, ...) live in that folder too.
package devices;

import java.io.File;

public final class DevFiles {
    private DevFiles() {
    }

    public static File resolve(String path) {
        String dev = System.getProperty("stubs.dev");
        if (dev != null && path.startsWith("/dev/")) {
            return new File(dev, path.substring("/dev/".length()));
        }
        return new File(path);
    }

    public static File resolve(File file) {
        return resolve(file.getPath());
    }
}
