/*
 * Forwards scans to a remote USB scanner service reached through AidlPos and turns its callbacks
 * into ResultCallback results. The single instance keeps an AidlScanner proxy, obtained at
 * construction and replaced by update whenever the observed supplier publishes a new AidlPos.
 * startScan and stopScan call whichever proxy is current. Low battery blocks a scan before the
 * service is contacted, and decode is unsupported.
 */
package com.dralero.oversea.libpos.dev.scan.usb;

import android.content.Context;
import android.os.RemoteException;

import com.dralero.oversea.libpos.dev.BaseDevice;
import com.dralero.oversea.libpos.dev.scan.IScanner;
import com.dralero.oversea.libpos.entry.CheckEnvironmentHelp;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.scan.AidlScanner;
import com.dralero.oversea.libposaidl.constant.ScannerConstant;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * <br>Description: USB扫码类，单例模式，自动切换usb实例
 */
public class UsbScanner extends BaseDevice implements IScanner, Observer {

    /**
     * Proxy to the remote scanner, swapped by update on each new AidlPos.
     */
    private AidlScanner scanner;
    private static final String TAG = "UsbScanner";
    /**
     * Used only for the battery check in startScan.
     */
    private Context mContext;

    private static volatile UsbScanner sInstance;

    /**
     * <br>Description: 带参获取类的实例
     */
    public static UsbScanner getInstance(AidlPos mPos, Context ctx, Observable supplier) {
        // Double-checked locking on the volatile field builds only one instance; the arguments of
        // any later call are ignored.
        if (sInstance == null) {
            synchronized (UsbScanner.class) {
                if (sInstance == null) {
                    sInstance = new UsbScanner(mPos, ctx, supplier);
                }
            }
        }
        return sInstance;
    }

    private UsbScanner(AidlPos mPos, Context ctx, Observable supplier) {
        try {
            mContext = ctx;
            // Registered first, so update can still replace the scanner if this throws.
            supplier.addObserver(this);
            scanner = AidlScanner.Stub.asInterface(mPos.getAnyScanner(ScannerConstant.USB_SCANNER));
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    /**
     * <br>Description: 开始扫描
     *
     * @param scanCallback 扫码回调
     *
     * @throws PosException 抛出运行时异常
     */
    @Override
    public void startScan(ScannerParams params, ResultCallback<String> scanCallback) throws PosException {
        // With low battery, no callback means an exception is thrown. With a callback, the error
        // is reported through it and the method returns without reaching the service.
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            if (scanCallback == null) {
                throw new PosException("Low battery, please charge first");
            } else {
                scanCallback.onResult(new ActionResult<>(new PosException("Low battery, please charge first")));
                return;
            }
        }

        try {
            // The stub adapts each remote callback to the caller's ResultCallback, and every
            // method skips the call when no callback was given.
            scanner.startScan(params, new AidlResultCallback.Stub() {
                /**
                 * 初始化扫描光源时的回调接口
                 */
                @Override
                public void onStart() throws RemoteException {
                    if (scanCallback != null) {
                        scanCallback.onStart();
                    }
                }

                /**
                 * 扫描成功后的回调接口
                 */
                @Override
                public void onSuccess(Map result) throws RemoteException {
                    if (scanCallback != null) {
                        // A success map without SCANDATA produces no result at all, and the value
                        // is cast to String.
                        if (result.get("SCANDATA") != null) {
                            String scanData = (String) result.get("SCANDATA");
                            scanCallback.onResult(new ActionResult<String>(ActionResult.RESULT_CODE_OK, scanData));
                        }
                    }
                }

                /**
                 * 扫描出错时的回调接口
                 */
                @Override
                public void onError(int resultCode, String message, Map reserved) throws RemoteException {
                    if (scanCallback != null) {
                        // Only the message is passed on; the result code and reserved map are
                        // dropped.
                        scanCallback.onResult(new ActionResult<>(new PosException(message)));
                    }
                }

                /**
                 * 扫描超时时的回调接口
                 */
                @Override
                public void onTimeout() throws RemoteException {
                    if (scanCallback != null) {
                        // A timeout arrives as an error result with the fixed message timeout.
                        scanCallback.onResult(new ActionResult<>(new PosException("timeout")));
                    }
                }

                /**
                 * 停止扫描时的回调接口
                 */
                @Override
                public void onCancel() throws RemoteException {
                    if (scanCallback != null) {
                        // A cancel, such as after stopScan, arrives as an error result with the
                        // fixed message cancel.
                        scanCallback.onResult(new ActionResult<>(new PosException("cancel")));
                    }
                }

            });
        } catch (RemoteException e) {
            // A failed remote call is logged and reported through the callback.
            PosLog.e(e);
            if (scanCallback != null) {
                scanCallback.onResult(new ActionResult<>(new PosException(e.getMessage())));
            }
        }
    }

    /**
     * <br>Description: 停止开启扫描
     *
     * @throws PosException 抛出运行时异常
     */
    @Override
    public void stopScan() throws PosException {
        try {
            // A remote failure is only logged, so callers never see it as an exception.
            scanner.stopScan();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    /**
     * <br>Description: 不支持解密
     */
    @Override
    public ActionResult<String> decode(int cryptKeyType, byte[] input, int length, int offset) throws PosException {
        // Always throws an unchecked UnsupportedOperationException, not the declared PosException.
        throw new UnsupportedOperationException("USB Scanner doesn't support decode!!");
    }

    /**
     * <br>Description: 观察者模式，当AidlPos实例发生变化时调用这个方法重新获取AidlScanner实例
     */
    @Override
    public void update(Observable o, Object arg) {
        PosLog.d(this.getClass().getSimpleName()
                + " update " + arg.getClass().getSimpleName());
        // Other argument types are ignored, and a failed lookup keeps the previous proxy, because
        // the exception comes before the assignment.
        if (arg instanceof AidlPos) {
            try {
                scanner = AidlScanner.Stub.asInterface((((AidlPos) arg).getAnyScanner(ScannerConstant.USB_SCANNER)));
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }
    }

}
