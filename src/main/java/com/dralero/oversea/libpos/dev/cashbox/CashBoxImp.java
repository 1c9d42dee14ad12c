/*
 * Exposes the cash box of a bound AidlPos service through ICashBox as one lazily created instance
 * per process. Construction registers the instance with the given Observable and resolves the
 * remote cash-box binder. When the Observable later announces a new AidlPos, update re-resolves
 * the binder so that calls reach the current service. popCashBox forwards to the remote side and
 * reports a RemoteException as PosException.
 */
package com.dralero.oversea.libpos.dev.cashbox;

import android.os.RemoteException;

import com.dralero.oversea.libpos.dev.BaseDevice;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.cashbox.AidlPosCashBox;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;

import java.util.Observable;
import java.util.Observer;

public class CashBoxImp extends BaseDevice implements ICashBox, Observer {

    private static volatile CashBoxImp sInstance = null;

    private AidlPosCashBox cashBox;

    /**
     * Double-checked locking on the volatile field; only the first call's arguments are used, and
     * later calls return the existing instance whatever they pass.
     */
    public static CashBoxImp getInstance(AidlPos sdk, Observable observable) {
        if (sInstance == null) {
            synchronized (CashBoxImp.class) {
                if (sInstance == null) {
                    sInstance = new CashBoxImp(sdk, observable);
                }
            }
        }
        return sInstance;
    }

    private CashBoxImp(AidlPos sdkService, Observable observable) {
        super();
        try {
            // Registration comes before the remote lookup, so a lookup that throws still leaves
            // the instance listening for a replacement service.
            observable.addObserver(this);
            cashBox = AidlPosCashBox.Stub.asInterface(sdkService.getCashBox());
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public boolean popCashBox() throws PosException {
        try {
            return cashBox.popCashBox();
        } catch (RemoteException e) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
    }

    @Override
    public void update(Observable o, Object sdkService) {
        PosLog.d(getClass().getSimpleName() + " update " + sdkService.getClass().getName());
        // Notifications whose argument is not an AidlPos leave the current binder untouched.
        if (sdkService instanceof AidlPos) {
            try {
                cashBox = AidlPosCashBox.Stub.asInterface(((AidlPos) sdkService).getCashBox());
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }
    }
}
