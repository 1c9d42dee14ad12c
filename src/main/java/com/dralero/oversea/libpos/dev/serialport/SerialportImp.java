/*
 * Forwards serial port operations to the remote serial port service through one shared instance.
 * It keeps the binder taken from AidlPos and replaces it when the observable publishes a new
 * AidlPos. Each method logs its call and forwards it. A RemoteException becomes a log entry plus a
 * failure value: false for open, close and send, and null for receive.
 */
package com.dralero.oversea.libpos.dev.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dralero.oversea.libpos.dev.BaseDevice;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.serialport.AidlSerialport;

import java.util.Observable;
import java.util.Observer;

/**
 * 串口实现
 */
public class SerialportImp extends BaseDevice implements ISerialPort, Observer {
    private static final String TAG = "SerialportImp";
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile SerialportImp sInstance = null;
    private AidlSerialport serialport;

    /**
     * Builds the instance on the first call only; later calls return it and ignore their
     * arguments.
     */
    public static SerialportImp getInstance(AidlPos pos, Observable observable) {
        if (sInstance == null) {
            synchronized (SerialportImp.class) {
                if (sInstance == null) {
                    sInstance = new SerialportImp(pos, observable);
                }
            }
        }

        return sInstance;
    }

    private SerialportImp(AidlPos pos, Observable observable) {
        // Any exception is caught here, not only RemoteException. Construction therefore always
        // succeeds, and addObserver comes first so a failure still leaves this object registered
        // for binder updates.
        try {
            observable.addObserver(this);
            serialport = AidlSerialport.Stub.asInterface(pos.getSerialport());
        } catch (Exception e) {
            PosLog.e(e);
        }
    }

    @Override
    public void selectCom(int com) {
        Log.d(TAG, "selectCom: " + com);
        try {
            // A failed remote port choice is only logged, so later calls may go to the previously
            // chosen port.
            serialport.selectCom(com);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public boolean open(int baudRate) {
        Log.d(TAG, "open: " + baudRate);
        try {
            // A false from the service and a failed remote call both give false.
            return serialport.open(baudRate);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public boolean close() {
        Log.d(TAG, "close: ");
        try {
            // Reports true as soon as the remote call returns, whatever the port did; false only
            // follows a RemoteException.
            serialport.close();
            return true;
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public boolean send(byte[] data) {
        Log.d(TAG, "send: ");
        try {
            // The service's own result is returned; false also covers a RemoteException.
            boolean sendOK = serialport.send(data);
            Log.d(TAG, "sendOK: " + sendOK);
            return sendOK;
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public byte[] receive(int timeout) {
        Log.d(TAG, "receive: " + timeout);
        try {
            // Callers must handle null, which is what a RemoteException yields.
            return serialport.receive(timeout);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return null;
    }

    @Override
    public void update(Observable o, Object arg) {
        PosLog.d(this.getClass().getSimpleName() + " update " + arg.getClass().getName());
        // Only AidlPos notifications swap the binder, and the new one is used from the next call.
        if(arg instanceof AidlPos) {
            try {
                this.serialport = AidlSerialport.Stub.asInterface(((AidlPos) arg).getSerialport());
            } catch (RemoteException e) {
                PosLog.e(e);
            }
        }
    }
}
