// Part of the printer stand-ins: ESC/POS byte sequences that both receipt printer stand-ins send.
package devices;

import java.io.ByteArrayOutputStream;

public final class EscPos {
    private EscPos() {
    }

    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    /** GS ( k: module size, error correction level, the data stored, then printed. */
    public static byte[] qrCode(byte[] data, int moduleSize, int eccLevel) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(bytes(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, moduleSize));
        out.writeBytes(bytes(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30 + eccLevel));
        out.writeBytes(bytes(0x1D, 0x28, 0x6B, (data.length + 3) & 0xFF, (data.length + 3) >> 8, 0x31, 0x50, 0x30));
        out.writeBytes(data);
        out.writeBytes(bytes(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30));
        return out.toByteArray();
    }
}
