/*
 * Wraps a remote AidlKisSecureReader from an AidlPos service as one shared instance and forwards
 * open, close and command calls to it. RemoteExceptions are logged and become false or no action.
 * As an Observer, update swaps in the reader proxy of each newly published AidlPos, so later calls
 * reach the new service.
 */
package com.dralero.oversea.libpos.dev.reader;

import android.os.RemoteException;

import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.listener.KisReceiveListener;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.reader.AidlKisSecureReader;

import java.util.Observable;
import java.util.Observer;

public class KisSecureReader implements IKisSecureReader, Observer {

    private static volatile KisSecureReader instance = null;

    private AidlKisSecureReader reader;

    /**
     * Only the first call's arguments count. Later calls return the existing instance unchanged.
     */
    public static KisSecureReader getInstance(AidlPos aidlPos, Observable observable) {
        if (null == instance) {
            synchronized (KisSecureReader.class) {
                if (null == instance) {
                    instance = new KisSecureReader(aidlPos, observable);
                }
            }
        }
        return instance;
    }

    private KisSecureReader(AidlPos aidlPos, Observable observable) {
        try {
            // The observer is registered before the reader is fetched, so a later AidlPos can
            // still supply a reader if this fetch throws.
            observable.addObserver(this);
            this.reader = AidlKisSecureReader.Stub.asInterface(aidlPos.getKisSecureReader());
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public boolean open() {
        try {
            return reader.open();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public boolean close() {
        try {
            return reader.close();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public void communicate(byte[] cmd, KisReceiveListener kisReceiveListener) {
        try {
            reader.communicate(cmd, kisReceiveListener);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        PosLog.d(getClass().getSimpleName() + " update " + arg.getClass().getSimpleName());
        // Only AidlPos payloads rebind the reader. On a RemoteException the previous proxy
        // remains.
        if (arg instanceof AidlPos) {
            try {
                reader = AidlKisSecureReader.Stub.asInterface(((AidlPos) arg).getKisSecureReader());
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }
    }

}
