// Stand-in for the 21.5" receipt printer SDK (a native library on the device): connects to a
// SerialAPI port and writes the ESC/POS bytes of each call to it.
package com.szsicod.print.escpos;

import com.szsicod.print.io.SerialAPI;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import devices.EscPos;

import static devices.EscPos.bytes;

public class PrinterAPI {
    private static final PrinterAPI INSTANCE = new PrinterAPI();
    private OutputStream mPort;

    public static PrinterAPI getInstance() {
        return INSTANCE;
    }

    /** 0 when the port opened, -1 when not. */
    public synchronized int connect(SerialAPI io) {
        try {
            mPort = io.openDevice();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public synchronized boolean isConnect() {
        return mPort != null;
    }

    public synchronized int disconnect() {
        try {
            mPort.close();
        } catch (IOException ignored) {
        }
        mPort = null;
        return 0;
    }

    /** Throws when no port is connected. */
    public synchronized int sendOrder(byte[] order) {
        if (mPort == null) {
            throw new IllegalStateException("printer not connected");
        }
        try {
            mPort.write(order);
            return 0;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int init() {
        return sendOrder(bytes(0x1B, 0x40));
    }

    public int setInterCharSet(int n) {
        return sendOrder(bytes(0x1B, 0x52, n));
    }

    /** The text in the given charset, then a line feed. */
    public int printString(String text, String charset, boolean reserved) throws UnsupportedEncodingException {
        sendOrder(text.getBytes(charset));
        return printFeed();
    }

    public int printFeed() {
        return sendOrder(bytes(0x0A));
    }

    public int printAndFeedLine(int n) {
        return sendOrder(bytes(0x1B, 0x64, n));
    }

    public int setAbsolutePosition(int nL, int nH) {
        return sendOrder(bytes(0x1B, 0x24, nL, nH));
    }

    public int setAlignMode(int n) {
        return sendOrder(bytes(0x1B, 0x61, n));
    }

    public int cutPaper(int m, int n) {
        return sendOrder(bytes(0x1D, 0x56, m, n));
    }

    public int printQRCode(String data, int size, boolean reserved) {
        return sendOrder(EscPos.qrCode(data.getBytes(), size, 1));
    }

    public int setBarCodeWidth(int n) {
        return sendOrder(bytes(0x1D, 0x77, n));
    }

    public int setBarCodeHeight(int n) {
        return sendOrder(bytes(0x1D, 0x68, n));
    }

    public int fontSizeSet(int n) {
        return sendOrder(bytes(0x1D, 0x21, n));
    }

    public int setLeftMargin(int nL, int nH) {
        return sendOrder(bytes(0x1D, 0x4C, nL, nH));
    }

    public int setOverlapMode(int n) {
        return sendOrder(bytes(0x1B, 0x47, n));
    }

    public int setPageAbsolutePosition(int nL, int nH) {
        return sendOrder(bytes(0x1D, 0x24, nL, nH));
    }
}
