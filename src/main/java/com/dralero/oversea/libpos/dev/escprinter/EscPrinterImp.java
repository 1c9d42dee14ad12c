/*
 * Exposes the ESC printer of a bound AidlPos service through IEscPrinter as one lazily created
 * instance per process. Construction registers the instance with the given Observable and resolves
 * the remote printer binder. update swaps in a fresh binder whenever a new AidlPos is announced.
 * Each operation forwards directly to the remote printer. A RemoteException is logged rather than
 * thrown, and the method then returns a fallback: false, NO_RESPONSE or null.
 */
package com.dralero.oversea.libpos.dev.escprinter;

import android.os.RemoteException;

import com.dralero.oversea.libpos.dev.BaseDevice;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.print.AidlEscPrinter;
import com.dralero.oversea.libposaidl.constant.PrinterConstant;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class EscPrinterImp extends BaseDevice implements IEscPrinter, Observer {

    private static volatile EscPrinterImp sInstance = null;

    private AidlEscPrinter printer;

    /**
     * Double-checked locking; arguments matter only on the first call, and later calls get the
     * same instance back.
     */
    public static EscPrinterImp getInstance(AidlPos sdk, Observable observable) {
        if (sInstance == null) {
            synchronized (EscPrinterImp.class) {
                if (sInstance == null) {
                    sInstance = new EscPrinterImp(sdk, observable);
                }
            }
        }
        return sInstance;
    }

    private EscPrinterImp(AidlPos sdkService, Observable observable) {
        super();
        try {
            // Registering before the binder lookup keeps the instance subscribed even if
            // getEscPrinter throws.
            observable.addObserver(this);
            printer = AidlEscPrinter.Stub.asInterface(sdkService.getEscPrinter());
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public boolean open() {
        try {
            return printer.open();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public void close() {
        try {
            printer.close();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public int print(byte[] data, int timeOutMillis) {
        try {
            return printer.print(data, timeOutMillis);
        } catch (RemoteException e) {
            PosLog.e(e);
        }

        // Reached only when the remote call fails, so callers can tell a transport failure apart
        // from a status the printer itself reported.
        return PrinterConstant.StatusCode.NO_RESPONSE;
    }

    @Override
    public int print(ArrayList<byte[]> data, int timeOutMillis) {
        try {
            // The list overload maps to the separate printList remote method rather than looping
            // over print.
            return printer.printList(data, timeOutMillis);
        } catch (RemoteException e) {
            PosLog.e(e);
        }

        return PrinterConstant.StatusCode.NO_RESPONSE;
    }

    @Override
    public byte[] sendAndReceive(byte[] data, int timeOutMillis) {
        try {
            return printer.sendAndReceive(data, timeOutMillis);
        } catch (RemoteException e) {
            PosLog.e(e);
        }

        // A null reply means the remote call failed, so callers must check for null before reading
        // the bytes.
        return null;
    }

    @Override
    public void update(Observable o, Object sdkService) {
        PosLog.d(getClass().getSimpleName() + " update " + sdkService.getClass().getName());
        // Any other notification argument is ignored, and the current binder stays in use.
        if (sdkService instanceof AidlPos) {
            try {
                printer = AidlEscPrinter.Stub.asInterface(((AidlPos) sdkService).getEscPrinter());
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }
    }

}
