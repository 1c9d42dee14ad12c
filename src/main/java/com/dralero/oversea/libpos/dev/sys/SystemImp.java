/*
 * Carries out system control on the POS (install, uninstall, LEDs, beeper, clock, power) through
 * remote services reached via the held AidlPos. No service binder is cached: each method asks pos
 * for its binder and wraps it with asInterface, so an AidlPos swapped in by update is used from
 * the next call on. asInterface gives null for a null binder; a missing service then raises
 * PosException, or returns -99 from the int methods. A RemoteException is logged and either
 * swallowed, turned into a callback result, or returned as -1. Install and uninstall refuse to run
 * when CheckEnvironmentHelp reports the battery is not ready.
 */
package com.dralero.oversea.libpos.dev.sys;

import android.content.Context;
import android.os.RemoteException;

import com.dralero.oversea.libpos.entry.CheckEnvironmentHelp;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.beep.AidlBeep;
import com.dralero.oversea.libposaidl.aidl.led.AidlLed;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.system.AidlSystem;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 系统操作相关接口.
 */

public class SystemImp implements ISystem, Observer {

    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile SystemImp sInstance = null;

    /**
     * The only state the service lookups read; update replaces it.
     */
    private AidlPos pos;
    /**
     * Used only for the battery check before install and uninstall.
     */
    private Context mContext;

    private SystemImp(Context context, final AidlPos pos, Observable observable) {
        this.mContext = context;
        this.pos = pos;
        // Registering makes update receive later AidlPos notifications.
        observable.addObserver(this);
    }

    /**
     * The first call builds the instance; later calls return it and ignore all arguments,
     * including a different context.
     */
    public static SystemImp getInstance(Context context, AidlPos pos, Observable observable) {
        if (sInstance == null) {
            synchronized (SystemImp.class) {
                if (sInstance == null) {
                    sInstance = new SystemImp(context, pos, observable);
                }
            }
        }

        return sInstance;
    }

    @Override
    public void install(String filePath, final ResultCallback<Void> installCallback) throws PosException {
        try {
            // Fetched on each call so that a binder replaced through update is picked up.
            AidlSystem system = AidlSystem.Stub.asInterface(pos.getSystem());
            if (system != null) {
                // Low battery ends the call before any remote work. With a callback the error
                // arrives as its result; without one it is thrown as PosException.
                if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
                    if (installCallback != null)
                        installCallback.onResult(new ActionResult<Void>(new PosException("Low battery, please charge first")));
                    else
                        throw new PosException("Low battery, please charge first");
                    // Reached only when a callback was given, since the other branch throws.
                    return;
                }
                // With a null callback the install still runs; its outcome is simply not reported.
                system.install(filePath, new AidlResultCallback.Stub() {
                    @Override
                    public void onStart() throws RemoteException {
                        if (installCallback != null)
                            installCallback.onStart();
                    }

                    @Override
                    public void onSuccess(Map map) throws RemoteException {
                        if (installCallback != null)
                            installCallback.onResult(new ActionResult<Void>(ActionResult.RESULT_CODE_OK));
                    }

                    @Override
                    public void onError(int code, String message, Map map) throws RemoteException {
                        // Keeps the service error code in the result, with the message wrapped
                        // in a RuntimeException.
                        if (installCallback != null)
                            installCallback.onResult(new ActionResult<Void>(code, null, new RuntimeException(message)));
                    }

                    // Cancel and timeout from the service produce no callback result.
                    @Override
                    public void onCancel() throws RemoteException {

                    }

                    @Override
                    public void onTimeout() throws RemoteException {

                    }
                });
            } else {
                // Thrown inside the try but not a RemoteException, so it escapes to the caller.
                throw new PosException("Failed.Probably have not initialized yet");
            }
        } catch (RemoteException e) {
            // A RemoteException is logged and, with a callback, reported through it.
            PosLog.e(e);
            if (installCallback != null)
                installCallback.onResult(new ActionResult<Void>(e));
        }
    }

    @Override
    public void uninstall(String packageName, final ResultCallback<Void> uninstallCallback) throws PosException {
        try {
            // Same order as install: service lookup, then battery check, then the remote call.
            AidlSystem system = AidlSystem.Stub.asInterface(pos.getSystem());
            if (system != null) {
                if (!CheckEnvironmentHelp.isReadyForBattery(mContext)) {
                    if (uninstallCallback != null)
                        uninstallCallback.onResult(new ActionResult<Void>(new PosException("Low battery, please charge first")));
                    else
                        throw new PosException("Low battery, please charge first");
                    return;
                }
                system.uninstall(packageName, new AidlResultCallback.Stub() {
                    @Override
                    public void onStart() throws RemoteException {
                        if (uninstallCallback != null)
                            uninstallCallback.onStart();
                    }

                    @Override
                    public void onSuccess(Map map) throws RemoteException {
                        if (uninstallCallback != null)
                            uninstallCallback.onResult(new ActionResult<Void>(ActionResult.RESULT_CODE_OK));
                    }

                    @Override
                    public void onError(int code, String message, Map map) throws RemoteException {
                        // Unlike install, the service error code is dropped and only the message
                        // is kept.
                        if (uninstallCallback != null)
                            uninstallCallback.onResult(new ActionResult<Void>(new RuntimeException(message)));

                    }

                    @Override
                    public void onCancel() throws RemoteException {

                    }

                    @Override
                    public void onTimeout() throws RemoteException {

                    }
                });
            } else {
                throw new PosException("Failed.Probably have not initialized yet");
            }
        } catch (RemoteException e) {
            PosLog.e(e);
            if (uninstallCallback != null)
                uninstallCallback.onResult(new ActionResult<Void>(e));
        }
    }

    @Override
    public void lightOn(int index) throws PosException {
        try {
            // The LED binder is looked up from pos on each call. A RemoteException is only logged,
            // so the caller sees no error.
            AidlLed led = AidlLed.Stub.asInterface(pos.getLed());
            if (led != null)
                led.lightOn(index);
            else throw new PosException("Failed.Probably have not initialized yet");

        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void lightOff(int index) throws PosException {
        try {
            // Same lookup and error handling as lightOn.
            AidlLed led = AidlLed.Stub.asInterface(pos.getLed());
            if (led != null)
                led.lightOff(index);
            else throw new PosException("Failed.Probably have not initialized yet");

        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void startBeep(long milliseconds) throws PosException {
        try {
            // milliseconds is passed unchanged to the beep service; a failed remote call is only
            // logged.
            AidlBeep beep = AidlBeep.Stub.asInterface(pos.getBeep());
            if (beep != null)
                beep.startBeep(milliseconds);
            else throw new PosException("Failed.Probably have not initialized yet");

        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void stopBeep() throws PosException {
        try {
            AidlBeep beep = AidlBeep.Stub.asInterface(pos.getBeep());
            if (beep != null)
                beep.stopBeep();
            else throw new PosException("Failed.Probably have not initialized yet");
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void setupPosTime(String time) throws PosException {
        try {
            // The time string is passed on unchecked, so its format is left to the service.
            AidlSystem system = AidlSystem.Stub.asInterface(pos.getSystem());
            if (system != null)
                system.setupPosTime(time);
            else throw new PosException("Failed.Probably have not initialized yet");
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void powerControl(int devType, int control) throws PosException {
        try {
            // devType and control are passed through unchanged; a failed remote call is only
            // logged.
            AidlSystem system = AidlSystem.Stub.asInterface(pos.getSystem());
            if (system != null)
                system.powerControl(devType, control);
            else throw new PosException("Failed.Probably have not initialized yet");
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public int ledControl(int param) {
        try {
            // -99 marks a missing system service and -1 a failed remote call; any other value
            // comes from the service.
            AidlSystem system = AidlSystem.Stub.asInterface(pos.getSystem());
            if (system != null)
                return system.ledControl(param);
            else return -99;
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return -1;
    }

    @Override
    public int flashLed(int i) {
        try {
            // Follows the same return convention as ledControl.
            AidlSystem system = AidlSystem.Stub.asInterface(pos.getSystem());
            if (system != null)
                return system.flashLed(i);
            else return -99;
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return -1;
    }

    @Override
    public void update(Observable o, Object arg) {
        PosLog.d(this.getClass().getSimpleName() + " update " + arg.getClass().getName());
        // Only AidlPos replaces pos, and every later method call then fetches its services from
        // it.
        if (arg instanceof AidlPos) {
            this.pos = (AidlPos) arg;
        }
    }
}
