// Stand-in for the receipt printer library (a native library reached through JNA on the
// device). CP_Port_OpenCom opens the port path (/dev/... resolved by devices.DevFiles) and fires
// the opened callbacks, or open-failed; each CP_Pos_* call writes the ESC/POS bytes it stands for.
package com.caysn.autoreplyprint;

import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import devices.DevFiles;

import static devices.EscPos.bytes;
import static devices.EscPos.qrCode;

public class AutoReplyPrint {
    public static final AutoReplyPrint INSTANCE = new AutoReplyPrint();

    public interface CP_OnPortOpenedEvent_Callback {
        void CP_OnPortOpenedEvent(Pointer h, String name, Pointer user);
    }

    public interface CP_OnPortOpenFailedEvent_Callback {
        void CP_OnPortOpenFailedEvent(Pointer h, String name, Pointer user);
    }

    public interface CP_OnPortClosedEvent_Callback {
        void CP_OnPortClosedEvent(Pointer h, Pointer user);
    }

    private static final Charset EUC_KR = Charset.forName("EUC-KR");
    private final AtomicLong mNextHandle = new AtomicLong(1);
    private final Map<Pointer, OutputStream> mPorts = new ConcurrentHashMap<>();
    private final Set<CP_OnPortOpenedEvent_Callback> mOpened = new CopyOnWriteArraySet<>();
    private final Set<CP_OnPortOpenFailedEvent_Callback> mOpenFailed = new CopyOnWriteArraySet<>();
    private final Set<CP_OnPortClosedEvent_Callback> mClosed = new CopyOnWriteArraySet<>();

    public void CP_Port_AddOnPortOpenedEvent(CP_OnPortOpenedEvent_Callback callback, Pointer user) {
        mOpened.add(callback);
    }

    public void CP_Port_AddOnPortOpenFailedEvent(CP_OnPortOpenFailedEvent_Callback callback, Pointer user) {
        mOpenFailed.add(callback);
    }

    public void CP_Port_AddOnPortClosedEvent(CP_OnPortClosedEvent_Callback callback, Pointer user) {
        mClosed.add(callback);
    }

    public void CP_Port_RemoveOnPortOpenedEvent(CP_OnPortOpenedEvent_Callback callback) {
        mOpened.remove(callback);
    }

    public void CP_Port_RemoveOnPortOpenFailedEvent(CP_OnPortOpenFailedEvent_Callback callback) {
        mOpenFailed.remove(callback);
    }

    public void CP_Port_RemoveOnPortClosedEvent(CP_OnPortClosedEvent_Callback callback) {
        mClosed.remove(callback);
    }

    /** The port events are fired on their own thread, after the handle is returned. */
    public Pointer CP_Port_OpenCom(String name, int baudrate, int databits, int parity, int stopbits, int flowcontrol, int autoreplymode) {
        // The baud rate, data bits, parity, stop bits, flow control and auto-reply mode are all
        // ignored, and the port is just a file opened for appending. The library instead opens a
        // serial port with those settings.
        try {
            Pointer h = new Pointer(mNextHandle.getAndIncrement());
            mPorts.put(h, new FileOutputStream(DevFiles.resolve(name), true));
            new Thread(() -> mOpened.forEach(c -> c.CP_OnPortOpenedEvent(h, name, Pointer.NULL))).start();
            return h;
        } catch (IOException e) {
            new Thread(() -> mOpenFailed.forEach(c -> c.CP_OnPortOpenFailedEvent(Pointer.NULL, name, Pointer.NULL))).start();
            return Pointer.NULL;
        }
    }

    public void CP_Port_Close(Pointer h) {
        OutputStream port = mPorts.remove(h);
        if (port != null) {
            try {
                port.close();
            } catch (IOException ignored) {
            }
            mClosed.forEach(c -> c.CP_OnPortClosedEvent(h, Pointer.NULL));
        }
    }

    private boolean write(Pointer h, byte[] bytes) {
        OutputStream port = mPorts.get(h);
        try {
            port.write(bytes);
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    public boolean CP_Pos_ResetPrinter(Pointer h) {
        return write(h, bytes(0x1B, 0x40));
    }

    public boolean CP_Pos_SetMultiByteMode(Pointer h) {
        return write(h, bytes(0x1C, 0x26));
    }

    public boolean CP_Pos_SetMultiByteEncoding(Pointer h, int nEncoding) {
        return write(h, bytes(0x1C, 0x43, nEncoding));
    }

    public boolean CP_Pos_SetAlignment(Pointer h, int nAlignment) {
        return write(h, bytes(0x1B, 0x61, nAlignment));
    }

    public boolean CP_Pos_FeedLine(Pointer h, int numLines) {
        return write(h, bytes(0x1B, 0x64, numLines));
    }

    public boolean CP_Pos_SetTextScale(Pointer h, int nWidthScale, int nHeightScale) {
        return write(h, bytes(0x1D, 0x21, (nWidthScale << 4) | nHeightScale));
    }

    public boolean CP_Pos_SetTextUnderline(Pointer h, int nUnderline) {
        return write(h, bytes(0x1B, 0x2D, nUnderline));
    }

    public boolean CP_Pos_SetHorizontalAbsolutePrintPosition(Pointer h, int nPosition) {
        return write(h, bytes(0x1B, 0x24, nPosition & 0xFF, (nPosition >> 8) & 0xFF));
    }

    public boolean CP_Pos_SetBarcodeUnitWidth(Pointer h, int nBarcodeUnitWidth) {
        return write(h, bytes(0x1D, 0x77, nBarcodeUnitWidth));
    }

    public boolean CP_Pos_PrintText(Pointer h, String str) {
        return write(h, str.getBytes());
    }

    public boolean CP_Pos_PrintTextInEUCKR(Pointer h, WString str) {
        return write(h, str.toString().getBytes(EUC_KR));
    }

    public boolean CP_Pos_PrintQRCode(Pointer h, int nQRCodeUnitWidth, int nECCLevel, String str) {
        return write(h, qrCode(str.getBytes(), nQRCodeUnitWidth, nECCLevel));
    }
}
