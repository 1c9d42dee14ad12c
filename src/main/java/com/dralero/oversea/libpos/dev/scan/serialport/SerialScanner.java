/*
 * Reads barcode data from a serial-port scanner on one background thread and passes each result to
 * a ResultCallback. startScan stores the callback and queues a loop that opens the port at 9600
 * baud and, on the default port, runs a two-frame trigger handshake. The loop then collects
 * received bytes until a line terminator, reports the text and closes the port, reopening it in
 * continuous mode. stopScan clears the shared receiveFlag and callback, which the worker checks
 * between reads. update supplies the port from a new AidlPos if construction could not get one.
 */
package com.dralero.oversea.libpos.dev.scan.serialport;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.dralero.oversea.libpos.dev.BaseDevice;
import com.dralero.oversea.libpos.dev.pos.Pos;
import com.dralero.oversea.libpos.dev.scan.IScanner;
import com.dralero.oversea.libpos.dev.serialport.ISerialPort;
import com.dralero.oversea.libpos.dev.serialport.SerialportImp;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.constant.SerialCom;
import com.dralero.oversea.libposaidl.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <br>Description: 串口扫码模块
 */
public class SerialScanner extends BaseDevice implements IScanner, Observer {
    // 串口实例
    private ISerialPort mSerialPort;
    // 实例
    private static volatile SerialScanner sInstance;
    // ResultCallback
    private ResultCallback<String> callback;
    /**
     * Port mode. DEFAULT_SCANNER turns on the trigger handshake, completion on a trailing carriage
     * return only, and the stop frame sent on timeout and stop.
     */
    private int mCom = SerialCom.DEFAULT_SCANNER;

    /**
     * The read loop runs only while this is true. The worker sets it when its task starts;
     * stopScan, a finished single scan and a timeout clear it.
     */
    private volatile boolean receiveFlag = false;

    /**
     * Holds the bytes of one code across several reads. It is reset at each port opening so a new
     * code never starts with old bytes.
     */
    private ByteArrayOutputStream finalResult = new ByteArrayOutputStream();

    /**
     * A single worker thread, so the loops of successive startScan calls run one after another,
     * never at the same time.
     */
    private ExecutorService executorService;

    private SerialScanner(Observable supplier) {
        executorService = Executors.newSingleThreadExecutor();
        // A failed port lookup is only printed, leaving mSerialPort null until update fills it;
        // the observer is registered either way.
        try {
            mSerialPort = Pos.get().getSerialport();
        } catch (PosException e) {
            e.printStackTrace();
        }
        supplier.addObserver(this);
    }

    /**
     * <br>Description: 带参获取类的实例
     *
     *
     * @return 实例
     */
    public static SerialScanner getInstance(Observable supplier) {
        // Double-checked locking on the volatile field builds only one instance; the supplier of
        // any later call is ignored.
        if (sInstance == null) {
            synchronized (SerialScanner.class) {
                if (sInstance == null) {
                    sInstance = new SerialScanner(supplier);
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the mode used by the worker's checks and forwards it to the port, so mSerialPort must
     * already be set.
     */
    public void selectSerialCom(int com){
        mCom = com;
        mSerialPort.selectCom(com);
    }


    /**
     * <br>Description: 模拟扫码，在超时时间内接收数据
     *
     * @param scanCallback 扫码回调接口
     */
    @Override
    public void startScan(ScannerParams params, ResultCallback<String> scanCallback) throws PosException {
        Log.d("SerialScanner", "startScan: ");
        // A missing params object is replaced by defaults, so the timeout and persist flag below
        // are always readable.
        if(params == null){
            params = new ScannerParams();
        }
        // Stored in the field shared with report and stopScan, rather than captured, so stopScan
        // can drop it while the worker runs.
        callback = scanCallback;
        if(callback != null)
            callback.onStart();
        final Bundle config = new Bundle();
        // 清空接收缓存
        config.putBoolean("TAG_DOCK_RECEIVE_FLAG_CLEAR_BUFFER", true);
        // 串口接收超时时间
        config.putInt("TAG_DOCK_RECEIVE_TIMEOUT", (int) params.getTimeout());
        // 扫码模块最后输出字节
        byte[] lastCodeByte = new byte[]{0x0D,0x0A};
        config.putByteArray("TAG_DOCK_RECEIVE_LAST_BYTE", lastCodeByte);
        // Both values are read on the caller thread, so the worker uses them as they were at this
        // call.
        final boolean continuous = params.isPersistScan();
        final long timeout = params.getTimeout();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                receiveFlag = true;
                // Each pass opens the port once. When open fails, the loop ends and the failure is
                // reported after it.
                while(mSerialPort.open(9600)){
                    // Budget in milliseconds per opening: the params timeout for a single scan, or
                    // 30000 in continuous mode. With 5000 and no data, the budget goes 5000 to
                    // 4500 … 0 and still passes the check at 0, so eleven 500 ms reads run before
                    // it reaches -500 and the loop stops.
                    long totalTime = timeout;
                    if(continuous){
                        totalTime = 30000;
                    }
                    finalResult.reset();
                    // Marks the handshake as done for this opening, so later passes go straight to
                    // reading data.
                    boolean send = false;
                    Log.d("SerialScanner", "totalTime: "+totalTime+" receiveFlag: "+receiveFlag+" mCom: "+mCom);
                    while(totalTime >= 0 && receiveFlag){
                        // In mode 0, two fixed frames must each get a reply containing
                        // 02000001003331 before data is read. A missing or unmatched reply
                        // costs 1000 from the budget and restarts from the first frame.
                        if(mCom == SerialCom.DEFAULT_SCANNER && !send){
                            if(!mSerialPort.send(HexUtil.hexStringToByte("7E000801000600ABCD"))){
                                Log.d("SerialScanner", "re set");
                                // A send failure leaves the budget unspent, so the port is closed
                                // and, in continuous mode, reopened; a single scan reports it.
                                if (!continuous)
                                    report(new ActionResult<String>(new Exception("Serialport Scanner can not send.")));
                                break;
                            }
                            Log.d("SerialScanner", "send ok");
                            // The reply is matched as a hex string, so the expected text may
                            // appear anywhere within a longer reply.
                            byte[] rec = mSerialPort.receive(1000);
                            if(rec != null && rec.length > 0) {
                                Log.d("SerialScanner", "data: " + HexUtil.bytesToHexString(rec));
                                if(HexUtil.bytesToHexString(rec).contains("02000001003331")){
                                    Log.d("SerialScanner", "trig");
                                }else{
                                    totalTime -= 1000;
                                    continue;
                                }
                            }else{
                                totalTime -= 1000;
                                continue;
                            }
                            // The second frame is sent only after the first frame's reply matched.
                            if(!mSerialPort.send(HexUtil.hexStringToByte("7E000801000201ABCD"))){
                                Log.d("SerialScanner", "re trig");
                                if (!continuous)
                                    report(new ActionResult<String>(new Exception("Serialport Scanner can not send.")));
                                break;
                            }
                            Log.d("SerialScanner", "send ok");
                            rec = mSerialPort.receive(1000);
                            if(rec != null && rec.length > 0) {
                                Log.d("SerialScanner", "data: " + HexUtil.bytesToHexString(rec));
                                if(HexUtil.bytesToHexString(rec).contains("02000001003331")){
                                    send = true;
                                }else{
                                    totalTime -= 1000;
                                    continue;
                                }
                            }else{
                                totalTime -= 1000;
                                continue;
                            }
                        }
                        // Data reads wait up to 500 ms, and each empty result costs 500 from the
                        // budget.
                        byte[] rec = mSerialPort.receive(500);
                        if (rec == null) {
                            totalTime -= 500;
                            continue;
                        }
                        String insertData = HexUtil.bytesToHexString(rec);
                        Log.d("SerialScanner", "receive: "+insertData);
                        // In default mode, the handshake acknowledgment text is cut out of the
                        // data, so a late reply is not stored as part of the code.
                        if(mCom == SerialCom.DEFAULT_SCANNER && insertData.contains("02000001003331")){
                            rec = HexUtil.hexStringToByte(insertData.replaceAll("02000001003331",""));
                        }
                        if (rec.length <= 0) {
                            totalTime -= 500;
                            continue;
                        }
                        try {
                            // Appends this read to the bytes kept from earlier reads of the same
                            // code.
                            finalResult.write(rec);
                        } catch (IOException e) {
                            Log.e("SerialScanner", "write err: ",e);
                            // On a write failure, the buffer is replaced, dropping what had been
                            // collected for the current code.
                            finalResult = new ByteArrayOutputStream();
                        }
                        if (mCom == SerialCom.DEFAULT_SCANNER) {
                            // Default mode finishes a code when the last byte of a read is a
                            // carriage return, for example a read 41 42 0D after an earlier read
                            // 43 gives the text of 43 41 42 0D.
                            if (rec[rec.length - 1] == 0x0D) {
                                // toString decodes every collected byte, the terminator included,
                                // with the platform default charset.
                                report(new ActionResult<String>(ActionResult.RESULT_CODE_OK, finalResult.toString()));
                            } else {
                                totalTime -= 500;
                                continue;
                            }
                            // A single scan clears the flag so that the check after closing the
                            // port returns instead of reopening it.
                            if(!continuous){
                                receiveFlag = false;
                            }
                            // 收到完整数据后关闭串口，连续扫码时重新打开
                            break;
                        } else {
                            // Other modes need a read longer than two bytes that ends in 0D 0A.
                            // For example, 41 0D 0A finishes the code, but a read of only 0D 0A,
                            // or a 0D and 0A split across two reads, does not.
                            if (rec.length > 2 && rec[rec.length - 2] == 0x0D && rec[rec.length - 1] == 0x0A) {
                                report(new ActionResult<String>(ActionResult.RESULT_CODE_OK, finalResult.toString()));
                            } else {
                                totalTime -= 500;
                                continue;
                            }
                            if(!continuous){
                                receiveFlag = false;
                            }
                            break;
                        }

                    }
                    // Only a single scan that used up its budget reports a timeout. A send failure
                    // leaves budget unspent and skips this, and continuous mode just reopens with
                    // a fresh 30000.
                    if(totalTime < 0 && !continuous) {
                        if(mCom == SerialCom.DEFAULT_SCANNER){
                            // The default port is sent its stop frame before the timeout is
                            // reported.
                            boolean isSend = mSerialPort.send(HexUtil.hexStringToByte("7E00080100060AABCD"));
                            Log.d("SerialScanner", "isSend: "+ isSend);
                        }
                        // When stopScan has already removed the callback, nothing is reported and
                        // the same close and return follow below after a 500 ms pause.
                        if (report(new ActionResult<String>(new Exception("Receive Time Out.")))) {
                            receiveFlag = false;
                            mSerialPort.close();
                            return;
                        }
                    }
                    mSerialPort.close();
                    // Pauses before the port is reopened or the task ends.
                    SystemClock.sleep(500);
                    // Continues to another opening only in continuous mode while the flag is still
                    // set.
                    if(!receiveFlag || !continuous){
                        receiveFlag = false;
                        return;
                    }
                }
                // Reached only when open returns false, because every other way out of the loop
                // returns.
                report(new ActionResult<String>(new Exception("Serialport Scanner can not open.")));
            }
        });
    }

    /**
     * Gives result to the callback, read once since stopScan may clear it meanwhile. False when
     * there is no callback.
     */
    private boolean report(ActionResult<String> result) {
        ResultCallback<String> resultCallback = callback;
        if (resultCallback == null) return false;
        resultCallback.onResult(result);
        return true;
    }

    /**
     * <br>Description: 停止扫描
     *
     * @throws PosException 异常不予处理
     */
    @Override
    public void stopScan() throws PosException {
        // Clearing the flag ends the worker's read loop after its current receive returns, and
        // clearing the callback makes later report calls deliver nothing.
        receiveFlag = false;
        if(callback != null){
            callback = null;
        }
        // The port can still be null if construction failed to get one and no update has arrived.
        if(mSerialPort != null){
            // On the default port, the stop frame is sent before the port is closed, as in the
            // timeout path.
            if(mCom == SerialCom.DEFAULT_SCANNER){
                boolean isSend = mSerialPort.send(HexUtil.hexStringToByte("7E00080100060AABCD"));
                Log.d("SerialScanner", "isSend: "+ isSend);
            }
            mSerialPort.close();
        }
    }

    /**
     * <br>Description: 不支持
     */
    @Override
    public ActionResult<String> decode(int cryptKeyType, byte[] input, int length, int offset) throws PosException {
        // Always throws, because the serial scanner has no decode support.
        throw new PosException("Serialport Scanner doesn't unsupport decode");
    }

    /**
     * <br>Description: 观察者模式回调，记录日志; a port that could not be had at construction is
     * fetched from the new AidlPos.
     */
    @Override
    public void update(Observable o, Object arg) {
        PosLog.d(this.getClass().getSimpleName()
                + " update " + arg.getClass().getSimpleName());
        if (mSerialPort == null && arg instanceof AidlPos) {
            mSerialPort = SerialportImp.getInstance((AidlPos) arg, o);
        }
    }
}
