// Stand-in for the POS device's adapter service (package com.dralero.oversea.posadapter, action
// com.dralero.oversea.adapter_service), which the libpos SDK binds over AIDL. A plain device that
// keeps the state its calls set: the printer writes one text line per printed item to the file
// printer, the ESC printer writes its bytes to escprinter, and both scanners read the code from
// the file scanner, in the folder named by the system property stubs.dev. Serial port COM 0 is
// the built-in scanner: it answers each command frame with 02000001003331 and, once triggered,
// returns the code followed by CR; COM n reads what arrives in the file ttyS<n>.
package com.dralero.oversea.posadapter;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.oversea.libposaidl.aidl.beep.AidlBeep;
import com.dralero.oversea.libposaidl.aidl.cashbox.AidlPosCashBox;
import com.dralero.oversea.libposaidl.aidl.led.AidlLed;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.listener.KisReceiveListener;
import com.dralero.oversea.libposaidl.aidl.model.BarCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.BitmapPrintData;
import com.dralero.oversea.libposaidl.aidl.model.DeviceStatus;
import com.dralero.oversea.libposaidl.aidl.model.MultiColumnTextPrintData;
import com.dralero.oversea.libposaidl.aidl.model.QrCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.print.AidlEscPrinter;
import com.dralero.oversea.libposaidl.aidl.print.AidlPrinter;
import com.dralero.oversea.libposaidl.aidl.print.IPrinterStatusListener;
import com.dralero.oversea.libposaidl.aidl.reader.AidlKisSecureReader;
import com.dralero.oversea.libposaidl.aidl.scan.AidlScanner;
import com.dralero.oversea.libposaidl.aidl.security.AidlKis;
import com.dralero.oversea.libposaidl.aidl.serialport.AidlSerialport;
import com.dralero.oversea.libposaidl.aidl.system.AidlSystem;
import com.dralero.oversea.libposaidl.constant.DeviceID;
import com.dralero.oversea.libposaidl.constant.PrinterConstant;
import com.dralero.oversea.libposaidl.constant.ResultCode;
import com.dralero.oversea.libposaidl.util.HexUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import devices.DevFiles;

public class PosAdapter extends AidlPos.Stub {
    /** The device's own settings. */
    public static final int MODEL_TYPE = 2;
    public static final String SAFE_CARD_SN = "SC00000001";
    public static final String PAYMENT_VERSION = "1.0.0";
    public static final String PRINTER_VERSION = "1.0";
    private static final String SCANNER_REPLY = "02000001003331";
    private static final Set<String> SCANNER_FRAMES = new HashSet<>(Arrays.asList(
            "7E000801000600ABCD", "7E000801000201ABCD", "7E00080100060AABCD"));
    private static final String SCANNER_TRIGGER = "7E000801000201ABCD";

    public final Printer printer = new Printer();
    public final EscPrinter escPrinter = new EscPrinter();
    public final Scanner scanner = new Scanner();
    public final Serialport serialport = new Serialport();
    public final CashBox cashBox = new CashBox();
    public final Kis kis = new Kis();
    public final KisSecureReader kisSecureReader = new KisSecureReader();
    public final SystemService system = new SystemService();
    public final Led led = new Led();
    public final Beep beep = new Beep();
    private final Map<String, String> mAppHashes = new HashMap<>();
    public volatile boolean logEnabled, remoteStarted, shown, keyboardShown;

    static File device(String name) {
        return DevFiles.resolve("/dev/" + name);
    }

    /** The code in the scanner file, or null when there is none. */
    static String scannedCode() {
        try {
            String code = new String(Files.readAllBytes(device("scanner").toPath()), StandardCharsets.UTF_8);
            return code.isEmpty() ? null : code;
        } catch (IOException e) {
            return null;
        }
    }

    /** What next gives within timeout ms, asked every 50 ms while waiting holds, or null. */
    static <T> T await(Supplier<T> next, BooleanSupplier waiting, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        T value = next.get();
        while (value == null && waiting.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            value = next.get();
        }
        return value;
    }

    static void append(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        }
    }

    @Override
    public void init(AidlResultCallback callback) throws RemoteException {
        callback.onStart();
        callback.onSuccess(new HashMap<>());
    }

    @Override
    public void release() {
    }

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getEscPrinter() {
        return escPrinter;
    }

    @Override
    public IBinder getAnyScanner(int type) {
        return type == 2 ? scanner : null;
    }

    @Override
    public IBinder getSerialport() {
        return serialport;
    }

    @Override
    public IBinder getCashBox() {
        return cashBox;
    }

    @Override
    public IBinder getKisVan() {
        return kis;
    }

    @Override
    public IBinder getKisSecureReader() {
        return kisSecureReader;
    }

    @Override
    public IBinder getSystem() {
        return system;
    }

    @Override
    public IBinder getLed() {
        return led;
    }

    @Override
    public IBinder getBeep() {
        return beep;
    }

    @Override
    public IBinder getDeviceManager() {
        return this;
    }

    /** The device has a printer, a scanner, a card reader and a cash box. */
    @Override
    public DeviceStatus checkDeviceStatus(int type) {
        switch (type) {
            case DeviceID.PRINTER:
                return new DeviceStatus(true, "printer " + (printer.connected ? "connected" : "ready"), ResultCode.RC_SUCCESS);
            case DeviceID.SCANNER:
            case DeviceID.CARD_READER:
            case DeviceID.CASH_BOX:
                return new DeviceStatus(true, "device " + type + " ready", ResultCode.RC_SUCCESS);
            default:
                return new DeviceStatus(false, "no device " + type, ResultCode.RC_FAILURE);
        }
    }

    private static String hash(String packageName) {
        try {
            return HexUtil.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized boolean setAnyAppHash(String packageName) {
        mAppHashes.put(packageName, hash(packageName));
        return true;
    }

    @Override
    public synchronized boolean checkAnyAppHash(String packageName) {
        return hash(packageName).equals(mAppHashes.get(packageName));
    }

    @Override
    public void enableLog(boolean printLog) {
        logEnabled = printLog;
    }

    @Override
    public void startRemote() {
        remoteStarted = true;
    }

    @Override
    public void stopRemote() {
        remoteStarted = false;
    }

    @Override
    public void clear() {
        printer.clearPrintTask();
    }

    @Override
    public void show() {
        shown = true;
    }

    @Override
    public void hide() {
        shown = false;
    }

    @Override
    public int getModelType() {
        return MODEL_TYPE;
    }

    @Override
    public String getSafeCardSN() {
        return SAFE_CARD_SN;
    }

    @Override
    public boolean showKeyboard() {
        keyboardShown = true;
        return true;
    }

    @Override
    public boolean hideKeyboard() {
        keyboardShown = false;
        return true;
    }

    @Override
    public String getPaymentVersion() {
        return PAYMENT_VERSION;
    }

    /** Queues the items it is given; print writes one text line per item to the file printer. */
    public static class Printer extends AidlPrinter.Stub {
        private final List<String> mQueue = new ArrayList<>();
        private final Map<Long, IPrinterStatusListener> mListeners = new HashMap<>();
        public volatile boolean connected, autoCut;
        public volatile int cutMode;
        public volatile String typeface;

        @Override
        public synchronized void addText(TextPrintData data) {
            mQueue.add(data.getText());
        }

        @Override
        public synchronized void addMultiColumnText(MultiColumnTextPrintData data) {
            mQueue.add(Arrays.stream(data.getmTextPrintItemParam()).map(TextPrintData::getText).collect(Collectors.joining("\t")));
        }

        @Override
        public synchronized void addImage(BitmapPrintData data) {
            mQueue.add("[IMAGE " + data.getmWidth() + "x" + data.getmHeight() + "]");
        }

        @Override
        public synchronized void addBarcode(BarCodePrintData data) {
            mQueue.add("[BARCODE " + data.getBarcodeContent() + "]");
        }

        @Override
        public synchronized void addQrCode(QrCodePrintData data) {
            mQueue.add("[QR " + data.getmQRCode() + "]");
        }

        @Override
        public void setTypeface(Bundle typeface) {
            this.typeface = typeface.getString("TAG_PRINT_TYPEFACE_EN");
        }

        @Override
        public synchronized void clearPrintTask() {
            mQueue.clear();
        }

        @Override
        public void setAutoCut(boolean autoCut, int mode) {
            this.autoCut = autoCut;
            this.cutMode = mode;
        }

        /** Null when printed, else why not. */
        private synchronized String printQueue() {
            if (!connected) return "printer not connected";
            if (mQueue.isEmpty()) return "nothing to print";
            try {
                append(device("printer"), (String.join("\n", mQueue) + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return e.getMessage();
            }
            mQueue.clear();
            return null;
        }

        @Override
        public void print(Bundle config, AidlResultCallback callback) throws RemoteException {
            callback.onStart();
            String error = printQueue();
            if (error == null) {
                callback.onSuccess(new HashMap<>());
            } else {
                callback.onError(connected ? PrinterConstant.StatusCode.NO_RESPONSE : PrinterConstant.StatusCode.NOT_OPEN, error, new HashMap<>());
            }
        }

        @Override
        public boolean printSync(Bundle config) {
            return printQueue() == null;
        }

        @Override
        public synchronized void setPrinterStatusListener(long key, IPrinterStatusListener listener) {
            mListeners.put(key, listener);
        }

        private synchronized void setConnected(boolean connected) throws RemoteException {
            this.connected = connected;
            for (IPrinterStatusListener listener : mListeners.values()) {
                listener.onPrinterStatusChanged(connected ? PrinterConstant.StatusCode.OK : PrinterConstant.StatusCode.NOT_OPEN);
            }
        }

        @Override
        public boolean connect() throws RemoteException {
            setConnected(true);
            return true;
        }

        @Override
        public void disconnect() throws RemoteException {
            setConnected(false);
        }

        @Override
        public String getVersion() {
            return PRINTER_VERSION;
        }
    }

    /** Writes the bytes it prints to the file escprinter. */
    public static class EscPrinter extends AidlEscPrinter.Stub {
        public volatile boolean opened;

        @Override
        public boolean open() {
            opened = true;
            return true;
        }

        @Override
        public void close() {
            opened = false;
        }

        @Override
        public int print(byte[] data, int timeOutMillis) {
            // timeOutMillis is ignored here, and each write either succeeds at once or fails.
            return printList(Arrays.asList(data), timeOutMillis);
        }

        @Override
        public int printList(List data, int timeOutMillis) {
            if (!opened) return PrinterConstant.StatusCode.NOT_OPEN;
            try {
                for (Object bytes : data) append(device("escprinter"), (byte[]) bytes);
                return PrinterConstant.StatusCode.OK;
            } catch (IOException e) {
                return PrinterConstant.StatusCode.NO_RESPONSE;
            }
        }

        /** DLE EOT n (status request) answers one status byte: 0x12, online with no error. */
        @Override
        public byte[] sendAndReceive(byte[] data, int timeOutMillis) {
            if (print(data, timeOutMillis) != PrinterConstant.StatusCode.OK) return null;
            boolean statusRequest = data.length == 3 && data[0] == 0x10 && data[1] == 0x04;
            return statusRequest ? new byte[]{0x12} : new byte[0];
        }
    }

    /** The USB scanner: waits for a code in the file scanner until the time-out. */
    public static class Scanner extends AidlScanner.Stub {
        private volatile AidlResultCallback mScan;

        @Override
        public void startScan(ScannerParams params, AidlResultCallback callback) throws RemoteException {
            mScan = callback;
            callback.onStart();
            new Thread(() -> {
                try {
                    // Only the time-out is taken from params; no other scanner setting changes how
                    // this stub waits.
                    String code = await(PosAdapter::scannedCode, () -> mScan == callback, params.getTimeout());
                    if (mScan != callback) return;
                    mScan = null;
                    if (code == null) {
                        callback.onTimeout();
                    } else {
                        Map<String, Object> result = new HashMap<>();
                        result.put("SCANDATA", code);
                        callback.onSuccess(result);
                    }
                } catch (RemoteException | InterruptedException ignored) {
                }
            }).start();
        }

        @Override
        public void stopScan() throws RemoteException {
            AidlResultCallback scan = mScan;
            mScan = null;
            if (scan != null) scan.onCancel();
        }
    }

    /** COM 0 is the built-in scanner; COM n is a serial line whose input is the file ttyS<n>. */
    public static class Serialport extends AidlSerialport.Stub {
        private final Map<File, Long> mReadPositions = new HashMap<>();
        private int mCom;
        private volatile boolean mOpened;
        private boolean mTriggered;
        private byte[] mReply;

        @Override
        public synchronized void selectCom(int com) {
            mCom = com;
        }

        @Override
        public synchronized boolean open(int baudRate) {
            // baudRate is ignored: COM 0 always opens, and COM n opens only while ttyS<n> exists
            // as a file, whereas a real serial port is configured with the rate.
            mOpened = mCom == 0 || device("ttyS" + mCom).isFile();
            return mOpened;
        }

        @Override
        public synchronized void close() {
            mOpened = false;
            mTriggered = false;
            mReply = null;
        }

        @Override
        public synchronized boolean send(byte[] data) {
            if (!mOpened) return false;
            String frame = HexUtil.bytesToHexString(data);
            if (mCom == 0 && SCANNER_FRAMES.contains(frame)) {
                mTriggered = SCANNER_TRIGGER.equals(frame);
                mReply = HexUtil.hexStringToByte(SCANNER_REPLY);
            }
            return true;
        }

        /** What arrives within timeout ms, or null when nothing does; the port is free meanwhile. */
        @Override
        public byte[] receive(int timeout) {
            try {
                return await(this::arrived, () -> mOpened, timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        /** What arrived and was not read yet, or null when nothing did. */
        private synchronized byte[] arrived() {
            if (!mOpened) return null;
            if (mCom != 0) return readArrived(device("ttyS" + mCom));
            byte[] reply = mReply;
            mReply = null;
            if (reply != null || !mTriggered) return reply;
            String code = scannedCode();
            if (code == null) return null;
            mTriggered = false;
            return (code + "\r").getBytes(StandardCharsets.UTF_8);
        }

        private byte[] readArrived(File port) {
            long position = mReadPositions.getOrDefault(port, 0L);
            try (RandomAccessFile file = new RandomAccessFile(port, "r")) {
                if (file.length() <= position) return null;
                byte[] bytes = new byte[(int) (file.length() - position)];
                file.seek(position);
                file.readFully(bytes);
                mReadPositions.put(port, file.length());
                return bytes;
            } catch (IOException e) {
                return null;
            }
        }
    }

    public static class CashBox extends AidlPosCashBox.Stub {
        public volatile int opened;

        @Override
        public boolean popCashBox() {
            // Only counts the calls; no cash drawer opens.
            opened++;
            return true;
        }
    }

    public static class Kis extends AidlKis.Stub {
        public volatile int com = -1;
        private volatile boolean mDik0;

        @Override
        public void selectCom(int port) {
            com = port;
        }

        @Override
        public void injectDIK0(int mode, String keyIndex, AidlResultCallback callback) throws RemoteException {
            callback.onStart();
            // mode and keyIndex are ignored, so every call succeeds and marks DIK0 as present.
            mDik0 = true;
            callback.onSuccess(new HashMap<>());
        }

        @Override
        public void release() {
            com = -1;
        }

        @Override
        public boolean isDIK0Exsist() {
            return mDik0;
        }
    }

    /** Answers a command with the command and status word 90 00 while open, 6F 00 when closed. */
    public static class KisSecureReader extends AidlKisSecureReader.Stub {
        private volatile boolean mOpened;

        @Override
        public boolean open() {
            mOpened = true;
            return true;
        }

        @Override
        public boolean close() {
            mOpened = false;
            return true;
        }

        @Override
        public void communicate(byte[] cmd, KisReceiveListener listener) throws RemoteException {
            // The command is echoed back rather than carried out, so no reply ever holds real card
            // data; when closed, only the two status bytes come back.
            byte[] reply = mOpened ? Arrays.copyOf(cmd, cmd.length + 2) : new byte[2];
            reply[reply.length - 2] = (byte) (mOpened ? 0x90 : 0x6F);
            listener.onReceive(reply);
        }
    }

    public static class SystemService extends AidlSystem.Stub {
        public final Set<String> packages = new HashSet<>(Arrays.asList("com.dralero.oversea.posadapter", "com.dralero.smartposservice"));
        public final Map<Integer, Integer> power = new HashMap<>();
        public volatile String time;
        public volatile int ledControl, flashedLed = -1, reboots;
        public volatile boolean shutDown;

        /** The package name is the file name less its extension. */
        @Override
        public void install(String filePath, AidlResultCallback callback) throws RemoteException {
            callback.onStart();
            File file = new File(filePath);
            if (file.isFile()) {
                // Nothing is installed: any existing file succeeds and the name comes from the
                // file name, whereas an Android package install reads the package name from the
                // APK itself.
                packages.add(file.getName().replaceFirst("\\.[^.]*$", ""));
                callback.onSuccess(new HashMap<>());
            } else {
                callback.onError(ResultCode.RC_NO_FILE, "no such file: " + filePath, new HashMap<>());
            }
        }

        @Override
        public void uninstall(String packageName, AidlResultCallback callback) throws RemoteException {
            callback.onStart();
            if (packages.remove(packageName)) {
                callback.onSuccess(new HashMap<>());
            } else {
                callback.onError(ResultCode.RC_FAILURE, "not installed: " + packageName, new HashMap<>());
            }
        }

        @Override
        public void setupPosTime(String time) {
            // The time is only stored as given; the device clock is not changed.
            this.time = time;
        }

        @Override
        public synchronized void powerControl(int devType, int control) {
            power.put(devType, control);
        }

        @Override
        public int ledControl(int param) {
            ledControl = param;
            return ResultCode.RC_SUCCESS;
        }

        @Override
        public int flashLed(int index) {
            flashedLed = index;
            return ResultCode.RC_SUCCESS;
        }

        @Override
        public void reboot() {
            // Only counted; the device keeps running.
            reboots++;
        }

        @Override
        public void shutdown() {
            // Only flagged; the device keeps running.
            shutDown = true;
        }
    }

    /** Bit i is LED i (0 red, 1 blue). */
    public static class Led extends AidlLed.Stub {
        public volatile int lit;

        @Override
        public synchronized void lightOn(int index) {
            lit |= 1 << index;
        }

        @Override
        public synchronized void lightOff(int index) {
            lit &= ~(1 << index);
        }
    }

    public static class Beep extends AidlBeep.Stub {
        public volatile long beepingMillis;

        @Override
        public void startBeep(long milliseconds) {
            // Only the duration is recorded and no sound is made; the value stays after that time
            // has passed until stopBeep clears it.
            beepingMillis = milliseconds;
        }

        @Override
        public void stopBeep() {
            beepingMillis = 0;
        }
    }
}
