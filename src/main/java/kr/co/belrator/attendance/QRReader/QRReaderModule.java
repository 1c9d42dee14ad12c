/*
 * Reads QR codes from a serial-port scanner and hands the text to JavaScript through a stored
 * promise. Two paths share one statically held port. openScanner wraps the port's streams in a
 * ScanActivity, with a Handler that resolves the promise on messages 2 and 3, then starts decoding
 * on a worker thread. open215Scanner instead runs its own read loop, which gathers raw bytes into
 * cacheString until a short read and then resolves. closeScanner and close215Scanner end the
 * matching path, and BusyFlag keeps the start and stop runnables from running at once.
 */
package kr.co.belrator.attendance.QRReader;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tool.ScanActivity;
import com.tool.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class QRReaderModule extends ReactContextBaseJavaModule {

    private static final String TAG = "QRReaderModule";
    /**
     * Bytes per read that count as a full chunk; a read returning fewer ends the message in
     * SerialThread.
     */
    private static final int DEFAULT_BLOCK_SIZE = 32;
    ReactApplicationContext reactContext;
    /**
     * Port and speed used when the config omits them, gives a null tty or gives a non-positive
     * baud rate; for example {baud_rate: 0} falls back to 9600.
     */
    private static final String COM_PORT = "/dev/ttyS3";
    private static final int BAUD_RATE = 9600;
    private InputStream mInputStream;  // 시리얼포트의 입력채널
    private OutputStream mOutputStream; // 시리얼포트의 출력채널

    private ScanActivity scan;
    public boolean ExitFlag = false;
    public boolean RetryScan = false;
    /**
     * Set while a start or stop decode is running; the runnables poll it every 10 ms before taking
     * it.
     */
    public boolean BusyFlag = false;
    static int DecodeCnt;

    Handler handler = null;

    /**
     * Promise of the latest open call; the handler clears it after the first decoded result, so
     * later results of a continuous scan are only logged.
     */
    Promise mCallback = null;
    /**
     * Static, so every module instance and both scanner paths share one port.
     */
    private static SerialPort sharedSerialPort; // 공유되는 시리얼포트 인스턴스
    Thread serialThread = null;
    /**
     * Keeps SerialThread looping; a short read, a read error or close215Scanner clears it.
     */
    boolean check = true;
    int qr_check;
    int relay_check = 0;
    int size;
    byte[] buffer;
    int blockSize = DEFAULT_BLOCK_SIZE;
    String cacheString = "";
    String converted;

    public QRReaderModule(ReactApplicationContext reactContext) {
      super(reactContext);
      this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "QRReader";
    }

    @ReactMethod
    public void openScanner(ReadableMap serialPortConfig, final Promise callback) {
        String tty = serialPortConfig.hasKey("tty") && serialPortConfig.getString("tty") != null ? serialPortConfig.getString("tty") : COM_PORT;
        int baudRate = serialPortConfig.hasKey("baud_rate") && serialPortConfig.getInt("baud_rate") > 0 ? serialPortConfig.getInt("baud_rate") : BAUD_RATE;
        mCallback = callback;

        SerialPort serialPort = getSerialPort(tty, baudRate);

        // When the port cannot be opened, the callback is rejected.
        if (null == serialPort) {
            callback.reject("error", tty + " could not be opened");
            return;
        }

        mOutputStream = serialPort.getOutputStream();
        mInputStream = serialPort.getInputStream();

        // The handler and ScanActivity are built on the first call only, and later calls just
        // start decoding again with them.
        if (scan == null) {
            if(handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Messages 2 and 3 both set RetryScan and resolve the pending promise with
                        // the trimmed text; message 4 is only logged.
                        switch (msg.what) {
                            case 2: {///스캔 핸들러( 한번스켄)
                                RetryScan = true;
                                Log.d("HANDLER_SCAN_ONE_DEC", ((String) msg.obj).trim());
                                if (mCallback != null) {
                                    mCallback.resolve(((String) msg.obj).trim());
                                    mCallback = null;
                                }
                                break;
                            }
                            case 3: {///스캔 핸들러, 연속 스켄임).
                                RetryScan = true;
                                Log.d("HANDLER_SCAN_TWO_DEC", ((String) msg.obj).trim());
                                if (mCallback != null) {
                                    mCallback.resolve(((String) msg.obj).trim());
                                    mCallback = null;
                                }
                                break;
                            }
                            case 4: {//리절트 핸들러
                                Log.d("HANDLER_SCAN_TEXT", ((String) msg.obj).trim());
                                break;
                            }
                        }
                    }
                };
            }

            scan = new ScanActivity(this.reactContext, handler, mOutputStream, mInputStream);
        }

        // Decoding runs off the calling thread, since StartDecodeRunnable may wait on BusyFlag.
        new Thread(new StartDecodeRunnable()).start();
    }

    @ReactMethod
    public void open215Scanner(ReadableMap serialPortConfig, final Promise callback) {
        String tty = serialPortConfig.hasKey("tty") && serialPortConfig.getString("tty") != null ? serialPortConfig.getString("tty") : COM_PORT;
        int baudRate = serialPortConfig.hasKey("baud_rate") && serialPortConfig.getInt("baud_rate") > 0 ? serialPortConfig.getInt("baud_rate") : BAUD_RATE;

        // A block_size given here stays in effect for later calls, because the field is never
        // reset.
        if (serialPortConfig.hasKey("block_size")) {
            blockSize = serialPortConfig.getInt("block_size");
        }

        this.mCallback = callback;

        SerialPort serialPort = getSerialPort(tty, baudRate);

        if (null == serialPort) {
            callback.reject("error", tty + " could not be opened");
            return;
        }

        this.mOutputStream = serialPort.getOutputStream();
        this.mInputStream = serialPort.getInputStream();

        // Resetting the counter and the flag lets a new read loop run after an earlier one has
        // ended.
        qr_check = 0;
        check = true;
        serialThread = new Thread(new SerialThread());
        serialThread.start();
    }

    @ReactMethod
    public void closeScanner() {
        // Stopping also runs on a worker thread, so it waits its turn behind any start that is in
        // progress.
        new Thread(new StopDecodeRunnable()).start();
    }

    @ReactMethod
    public void close215Scanner() {
        // The read loop ends the next time it checks this flag or its interrupt, so a thread still
        // in a read when a new open starts another does not loop on.
        check = false;
        if (serialThread != null) {
            serialThread.interrupt();
            serialThread = null;
        }
    }

    /**
     * The catch ends the sleep early, and the thread's interrupt status is not restored.
     */
    private void Sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private class StartDecodeRunnable implements Runnable {
        @Override
        public void run() {
            Log.w(TAG, "StartDecodeRunnable");
            // Waits until no other start or stop holds BusyFlag, then holds it for the StartDecode
            // call.
            while (BusyFlag)
                Sleep(10);
            BusyFlag = true;
            scan.StartDecode(0); ///SCAN STATE 시작
            BusyFlag = false;
        }
    }

    private class StopDecodeRunnable implements Runnable {
        @Override
        public void run() {
            while (BusyFlag)
                Sleep(10);
            BusyFlag = true;
            if (scan != null) scan.StopDecode(0); ///SCAN STATE 중지
            BusyFlag = false;
        }
    }

    /**
     * Resolves with all text gathered since the last resolve, then empties the cache for the next
     * message.
     */
    void onFilledData() {
        if(mCallback != null) {
            Log.d("Receive Message ", String.format("cacheString : %s",cacheString));
            mCallback.resolve(cacheString);
            cacheString = "";
        }
    }

    void OnReceiveData(byte buffer[], int size) {

        try {
            // Decodes this chunk as UTF-8, which Java always supports, and appends it to the
            // cache.
            converted = new String(buffer, 0, size, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Receive Message ", String.format("%s : %d", converted, qr_check));
        Log.d("Receive Message trim ", String.format("%s : %d", converted.trim(), qr_check));
        cacheString += converted;
    }

    class SerialThread extends Thread {
        @Override
        public void run() {
            while (check && !Thread.currentThread().isInterrupted()) {
                try {
                    // A new 1024-byte buffer is used for each read, which blocks until data
                    // arrives and returns -1 at end of stream.
                    buffer = new byte[1024];
                    size = mInputStream.read(buffer);

                    if (size > 0) {
                        qr_check++;
                        Log.d("akaka Buffer size = ", String.valueOf(size));
                        OnReceiveData(buffer, size);
                    }

                    // a read shorter than one block ends the message
                    if (size < blockSize) {
                        // Example with blockSize 32: reads of 32 and 32 bytes keep the loop going,
                        // then a read of 10 bytes appends them and resolves the text of all 74
                        // bytes. A read of -1 also ends the message.
                        check = false;
                        onFilledData();
                    }
                } catch (IOException e) {
                    // A failed read ends the loop and rejects the promise.
                    e.printStackTrace();
                    check = false;
                    if (mCallback != null) mCallback.reject(e);
                }
            }

            Log.d("akakakakakak", "스레드 중지");
        }
    }

    /**
     * Opens the port on the first successful call and returns that same port afterwards, so tty
     * and baudRate are ignored once it is open. If the constructor throws, it returns null, and
     * the next call tries again.
     */
    private static SerialPort getSerialPort(String tty, int baudRate) {
        if (sharedSerialPort == null) {
            try {
                sharedSerialPort = new SerialPort(new File(tty), baudRate, 0);
            } catch (Exception e) {
                return null;
            }
        }
        return sharedSerialPort;
    }
}
