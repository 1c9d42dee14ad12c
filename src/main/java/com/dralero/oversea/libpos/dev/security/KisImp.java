/*
 * Wraps the remote key injection service behind IKis as one shared instance. The constructor
 * registers with the observable and then fetches the service binder from AidlPos. update swaps in
 * a fresh binder whenever the observable publishes a new AidlPos. Every method forwards to the
 * current binder and logs a RemoteException instead of throwing it. injectDIK0 turns the remote
 * callback events into ResultCallback calls.
 */
package com.dralero.oversea.libpos.dev.security;

import android.os.RemoteException;

import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.security.AidlKis;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Kis(GXZH) action support.
 */

public class KisImp implements IKis, Observer {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile KisImp sInstance = null;
    /**
     * Replaced by update and read by every interface method, so a new binder is used from the next
     * call on.
     */
    private AidlKis kis;


    /**
     * Only the first call builds the instance; later calls return it and ignore their pos and
     * observable arguments.
     */
    public static KisImp getInstance(AidlPos pos, Observable observable) {
        if (sInstance == null) {
            synchronized (KisImp.class) {
                if (sInstance == null) {
                    sInstance = new KisImp(pos, observable);
                }
            }
        }

        return sInstance;
    }

    /**
     * If getKisVan throws, the error is only logged and kis stays null until a later binder update
     * reaches this observer, which is registered first.
     */
    private KisImp(AidlPos pos, Observable observable) {
        try {
            observable.addObserver(this);
            this.kis = AidlKis.Stub.asInterface(pos.getKisVan());
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void selectCom(int port) {
        try {
            // A RemoteException is only logged, so the caller cannot tell whether the port was
            // chosen.
            kis.selectCom(port);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void injectDIK0(int mode, final ResultCallback<Void> resultCallback) {
        try {
            // The result is delivered only through resultCallback: start, then one result (code 0
            // on success, a PosException on error or timeout). A RemoteException from this call is
            // logged and given as the result, without a start.
            kis.injectDIK0(mode, "09", new AidlResultCallback.Stub() {
                @Override
                public void onStart() throws RemoteException {
                    PosLog.d("start injecting...");
                    resultCallback.onStart();
                }

                @Override
                public void onSuccess(Map map) throws RemoteException {
                    PosLog.d("onSuccess");
                    resultCallback.onResult(new ActionResult<Void>(ActionResult.RESULT_CODE_OK));
                }

                @Override
                public void onError(int code, String message, Map map) throws RemoteException {
                    PosLog.d("inject error " + message);
                    resultCallback.onResult(new ActionResult<Void>(new PosException(message)));
                }

                // A cancel from the service produces no result on resultCallback.
                @Override
                public void onCancel() throws RemoteException {

                }

                @Override
                public void onTimeout() throws RemoteException {
                    PosLog.d("inject timeout");
                    resultCallback.onResult(new ActionResult<Void>(new PosException("Timeout")));
                }
            });
        } catch (RemoteException e) {
            PosLog.e(e);
            resultCallback.onResult(new ActionResult<Void>(e));
        }
    }

    @Override
    public void release() {
        try {
            // As with selectCom, a failed remote release is only logged.
            kis.release();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public boolean isDIK0Exist() {
        try {
            // Returns false both when the service reports no DIK0 and when the remote call fails.
            return kis.isDIK0Exsist();
        } catch (RemoteException e) {
            PosLog.e(e);
            return false;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        PosLog.d(this.getClass().getSimpleName() + " update " + arg.getClass().getSimpleName());
        // Only an AidlPos argument refreshes the binder; other notification types are logged and
        // ignored.
        if (arg instanceof AidlPos) {
            try {
                this.kis = AidlKis.Stub.asInterface(((AidlPos) arg).getKisVan());
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }

    }
}
