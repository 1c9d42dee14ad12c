/*
 * Adapts the IPrinter calls onto a remote AidlPrinter taken from an AidlPos service, as one shared
 * instance. The content and typeface methods first check battery readiness through
 * CheckEnvironmentHelp and throw PosException when it fails, then forward the data to the service.
 * The gray level is only kept locally and is sent with each print request. Remote failures are
 * logged and turned into false, empty or unchanged results rather than thrown. As an Observer,
 * update swaps in a new printer proxy whenever the observable publishes a new AidlPos, so every
 * later call goes to it.
 */
package com.dralero.oversea.libpos.dev.print;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.IntRange;

import com.dralero.oversea.libpos.dev.BaseDevice;
import com.dralero.oversea.libpos.entry.CheckEnvironmentHelp;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.BarCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.BitmapPrintData;
import com.dralero.oversea.libposaidl.aidl.model.MultiColumnTextPrintData;
import com.dralero.oversea.libposaidl.aidl.model.QrCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.print.AidlPrinter;
import com.dralero.oversea.libposaidl.aidl.print.IPrinterStatusListener;
import com.dralero.oversea.libposaidl.util.UiHandler;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * @ClassName: PrinterImp
 * @Description: 接口实现
 */
public class PrinterImp extends BaseDevice implements IPrinter, Observer {

    private static final String TAG = PrinterImp.class.getSimpleName();

    /**
     * The single shared instance is volatile so that the double-checked creation in getInstance
     * hands other threads a fully built object.
     */
    private static volatile PrinterImp sInstance = null;
    private final String TAG_PRINT_GRAY = "TAG_PRINT_GRAY";
    /**
     * This gray level is sent with every print. It stays -1 until setGrayLevel is called, and in
     * that case -1 is what the service receives.
     */
    private int mGray = -1;
    private Context mContext;
    /**
     * This is the remote printer proxy. update replaces it when a new AidlPos arrives, so calls
     * always go to whichever proxy is current.
     */
    private AidlPrinter mPrinter;
    /**
     * Asynchronous print results arrive on a binder thread, and this handler moves them onto its
     * own thread before the user's callback runs.
     */
    private UiHandler<Context> mUiHandler;

    private PrinterImp(AidlPos aidlPos, Context context, UiHandler<Context> handler, Observable observable) {
        try {
            mContext = context;
            mUiHandler = handler;
            // Registered first, so update() can rebind mPrinter after the service connection
            // changes, even when getting the printer below fails.
            observable.addObserver(this);
            mPrinter = AidlPrinter.Stub.asInterface(aidlPos.getPrinter());
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    /**
     * Only the first call's arguments are used. Later calls return the existing instance and
     * ignore what they pass, including a different observable.
     */
    public static PrinterImp getInstance(AidlPos aidlPos, Context context, UiHandler<Context> handler, Observable observable) {
        if (null == sInstance) {
            synchronized (PrinterImp.class) {
                if (null == sInstance) {
                    sInstance = new PrinterImp(aidlPos, context, handler, observable);
                }
            }
        }
        return sInstance;
    }

    @Override
    public IPrinter addText(TextPrintData data) throws PosException {
        // Each add method refuses work on low battery by throwing. A RemoteException from the
        // service is only logged, so the item is not queued and the method still returns this for
        // chaining.
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }

        try {
            mPrinter.addText(data);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return this;
    }

    @Override
    public IPrinter addMultiColumnText(MultiColumnTextPrintData data) throws PosException {

        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }

        try {
            mPrinter.addMultiColumnText(data);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return this;
    }

    @Override
    public IPrinter addImage(BitmapPrintData data) throws PosException {

        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }
        try {
            mPrinter.addImage(data);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return this;
    }

    @Override
    public IPrinter addBarcode(BarCodePrintData data) throws PosException {
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }
        try {
            mPrinter.addBarcode(data);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return this;
    }

    @Override
    public IPrinter addQrCode(QrCodePrintData data) throws PosException {
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");

        }
        try {
            mPrinter.addQrCode(data);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return this;
    }

    @Override
    public IPrinter setTypeface(String name) throws PosException {
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }
        Bundle bundle = new Bundle();
        // The one name is stored under both typeface keys, so both receive the same font.
        bundle.putString("TAG_PRINT_TYPEFACE_CN", name);
        bundle.putString("TAG_PRINT_TYPEFACE_EN", name);
        try {
            mPrinter.setTypeface(bundle);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return this;
    }

    @Override
    public IPrinter setGrayLevel(@IntRange(from = 16, to = 64) int level) throws PosException {
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }
        // The level is only stored here, and nothing reaches the service until print or printSync.
        // @IntRange is a lint hint, so out-of-range values are kept as given. For example,
        // setGrayLevel(32) followed by print sends a bundle with TAG_PRINT_GRAY = 32.
        mGray = level;
        return this;
    }

    @Override
    public boolean clearPrintTask() {
        // There is no battery check here, so tasks can be cleared at any time. A true result means
        // only that the remote call did not throw.
        try {
            mPrinter.clearPrintTask();
            return true;
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public void setAutoCut(boolean autoCut, int first) {
        try {
            mPrinter.setAutoCut(autoCut, first);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void print(final ResultCallback<Void> printCallback) throws PosException {
        // With a callback, low battery is reported through onResult at once on the calling thread
        // instead of being thrown. Without a callback, it is thrown.
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            if (printCallback == null) {
                throw new PosException("Low battery, please charge first");
            }
            printCallback.onResult(new ActionResult<Void>(new PosException("Low battery, please charge first")));
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(TAG_PRINT_GRAY, mGray);
            // This call returns once the request is handed over. Results arrive later on a binder
            // thread through this stub and are then posted to mUiHandler.
            mPrinter.print(bundle, new AidlResultCallback.Stub() {
                @Override
                public void onStart() throws RemoteException {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (printCallback != null) {
                                printCallback.onStart();
                            }
                        }
                    });
                }

                @Override
                public void onCancel() throws RemoteException {

                }

                @Override
                public void onTimeout() throws RemoteException {

                }

                @Override
                public void onSuccess(final Map resultMap) throws RemoteException {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (printCallback != null) {
                                printCallback.onResult(new ActionResult<Void>(ActionResult.RESULT_CODE_OK));
                            }
                        }
                    });
                }

                @Override
                public void onError(final int errorCode, final String message, final Map resultMap) throws RemoteException {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (printCallback != null) {
                                // The error code and message are merged into one exception text.
                                // For example, code 7 with message "busy" gives "Error Code is
                                // 7:busy". resultMap is not passed on.
                                printCallback.onResult(new ActionResult<Void>(new Exception("Error Code is " + errorCode + ":" + message)));
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // If the call itself fails, the error is logged and reported through printCallback.
            PosLog.e(e);
            if (printCallback != null) {
                printCallback.onResult(new ActionResult<Void>(e));
            }
        }
    }

    @Override
    public boolean printSync() throws PosException {
        // The battery rule matches the add methods, and the failure is always thrown because there
        // is no callback to report through.
        if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
            throw new PosException("Low battery, please charge first");
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(TAG_PRINT_GRAY, mGray);
            // This blocks the calling thread until the service returns. A false result also covers
            // a RemoteException, so that case cannot be told apart from a failed print.
            return mPrinter.printSync(bundle);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public void setPrinterStatusChangedListener(long key, IPrinterStatusListener listener) {
        try {
            // The key and listener go straight to the service. On a RemoteException the listener
            // is left unregistered, with only a log entry.
            mPrinter.setPrinterStatusListener(key, listener);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public boolean connect() {
        try {
            // A false result covers both a refused connection and a failed remote call.
            return mPrinter.connect();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public void disconnect() {
        try {
            mPrinter.disconnect();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public String getVersion() {
        try {
            return mPrinter.getVersion();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        // This empty string is returned only when the remote call throws.
        return "";
    }

    @Override
    public void update(Observable observable, Object o) {

        PosLog.d(getClass().getSimpleName() + " update " + o.getClass().getName());
        // Other notification payloads are ignored, and only a new AidlPos rebinds the proxy. If
        // getPrinter throws, the old proxy stays in place.
        if (o instanceof AidlPos) {
            try {
                mPrinter = AidlPrinter.Stub.asInterface(((AidlPos) o).getPrinter());
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }

    }
}
