/*
 * Acts as the single app-wide client of a POS adapter service, reached over AIDL. init() binds to
 * that service by an explicit package plus action. The connection wraps the binder as an AidlPos
 * proxy and asks the service to initialise. The outcome goes to the InitResultCallback, and on
 * success to the registered observers as well. Every device getter throws PosException while the
 * proxy is null, and otherwise hands the proxy and this instance to a device wrapper. A
 * package-added broadcast receiver and the disconnect handler both rebind, and release() tears
 * down observers, binding and receiver.
 */
package com.dralero.oversea.libpos.dev.pos;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.dralero.oversea.libpos.dev.cashbox.CashBoxImp;
import com.dralero.oversea.libpos.dev.cashbox.ICashBox;
import com.dralero.oversea.libpos.dev.escprinter.EscPrinterImp;
import com.dralero.oversea.libpos.dev.escprinter.IEscPrinter;
import com.dralero.oversea.libpos.dev.print.IPrinter;
import com.dralero.oversea.libpos.dev.print.PrinterImp;
import com.dralero.oversea.libpos.dev.reader.IKisSecureReader;
import com.dralero.oversea.libpos.dev.reader.KisSecureReader;
import com.dralero.oversea.libpos.dev.scan.IScanner;
import com.dralero.oversea.libpos.dev.scan.ScannerFactory;
import com.dralero.oversea.libpos.dev.scan.serialport.SerialScanner;
import com.dralero.oversea.libpos.dev.security.IKis;
import com.dralero.oversea.libpos.dev.security.KisImp;
import com.dralero.oversea.libpos.dev.serialport.ISerialPort;
import com.dralero.oversea.libpos.dev.serialport.SerialportImp;
import com.dralero.oversea.libpos.dev.sys.ISystem;
import com.dralero.oversea.libpos.dev.sys.SystemImp;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.InitResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.model.VersionInfo;
import com.dralero.oversea.libpos.util.PosLog;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.DeviceStatus;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.aidl.system.AidlSystem;
import com.dralero.oversea.libposaidl.util.MemoryCacheManger;
import com.dralero.oversea.libposaidl.util.UiHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Observers registered on this instance receive the AidlPos proxy each time the service reports a
 * successful init; release() removes all of them.
 */
public class Pos extends Observable implements IPos {

    // Context
    private Context mContext;
    // UI显示Handler
    private UiHandler<Context> mUiHandler;
    // 核心操作类
    private AidlPos pos;
    // 单例
    private static volatile Pos sInstance;
    // 初始化回调
    private InitResultCallback<Void> mInitCallback;
    /**
     * Set true only when the service's init callback reports success, not when bindService
     * returns; cleared on init error, on disconnect and on unbind.
     */
    private boolean isBinded;
    /**
     * Guards unregistering, so release() calls unregisterReceiver only for a receiver registered
     * since the last release.
     */
    private boolean isRegistered;
    private PackageChangeReceiver receiver;

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private Pos() {}

    /**
     * 获取实例
     */
    @Keep
    public static Pos get() {
        // Double-checked locking: the second null check inside the lock stops two threads that
        // both saw null from each creating an instance, and the volatile field makes the published
        // instance visible to other threads.
        if (sInstance == null) {
            synchronized (Pos.class) {
                if (sInstance == null) {
                    sInstance = new Pos();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context, InitResultCallback<Void> posInitCallback) {
        // Each init first releases, so a repeated call drops the old observers, binding and
        // receiver. On the very first call nothing is bound or registered yet, so release() never
        // reaches the null mContext.
        this.release();
        mInitCallback = posInitCallback;
        // Keeps the application context so the singleton does not hold an Activity; bind, unbind,
        // receiver registration and version lookups all use it.
        mContext = context.getApplicationContext();
        mUiHandler = new UiHandler<>(mContext);
        if (mInitCallback != null) {
            mInitCallback.onStart();
        }// 初始化开始
        // A true result only means binding has started. Success or failure of the service init
        // arrives later through the connection and posServiceInit(). A false result reports the
        // error at once.
        if (!bindService(mContext)) {
            //初始化失败
            if (mInitCallback != null) {
                mInitCallback.onResult(new ActionResult<Void>(new Exception("Connect Adapter Service Failed！")));
            }
        }
        // Registered even when binding failed, so a later install of the adapter package still
        // triggers a bind.
        registerBroadcastReceiver();
    }

    @Override
    public void release() {
        try {
            // Clearing observers here means anything registered before a re-init will not be
            // notified by the next successful connection.
            clearChanged();
            deleteObservers();
            if (pos != null) {
                // A dead service must not keep the unbind and unregister below from running.
                try {
                    pos.release();
                } catch (RemoteException e) {
                    PosLog.e(e);
                }
            }
            // unbindService() also nulls pos, so every getter throws PosException after release.
            if (isBinded) {
                unbindService();
            }
            if (isRegistered) {
                mContext.unregisterReceiver(receiver);
                isRegistered = false;
            }
            // The outer catch logs any failure, so release() never throws to its caller.
            System.gc();
        } catch (Exception e) {
            PosLog.e(e);
        }
    }

    @Override
    public IPrinter getPrinter() throws PosException {
        // Same guard as in every device method: pos is null before the service connects, after a
        // disconnect and after release.
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        // Each wrapper gets the live proxy plus this instance; the printer also gets the context
        // and the UI handler.
        return PrinterImp.getInstance(pos, mContext, mUiHandler, this);
    }

    @Override
    public IEscPrinter getEscPrinter() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        return EscPrinterImp.getInstance(pos, this);
    }

    @Override
    @Deprecated
    public IScanner getScanner() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        // This older variant does not pass the proxy; only this instance reaches the serial
        // scanner.
        return SerialScanner.getInstance(this);
    }

    @Override
    public IScanner getScanner(int type) throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        // The caller's type value is forwarded unchanged, and ScannerFactory picks the
        // implementation from it.
        return ScannerFactory.createScanner(type, pos, mContext, this);
    }

    @Override
    public ActionResult<DeviceStatus> checkDeviceStatus(int type) throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            DeviceStatus deviceStatus = pos.checkDeviceStatus(type);
            // Status with result true gives RESULT_CODE_OK. Result false or a null status gives
            // RESULT_CODE_ERR. The exception carries the status message when a status exists and
            // is null when it does not. A RemoteException returns null instead of throwing.
            return new ActionResult<>(deviceStatus == null || !deviceStatus.result ? ActionResult.RESULT_CODE_ERR : ActionResult.RESULT_CODE_OK, deviceStatus, deviceStatus == null ? null : new PosException(deviceStatus.msg));
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return null;
    }

    @Override
    public boolean setAppHash() throws PosException {
        try {
            // PosException is not a RemoteException, so it passes this catch and reaches the
            // caller.
            if (pos == null) {
                throw new PosException("Failed.Probably have not initialized yet");
            }
            String appPackageName = mContext.getApplicationInfo().packageName;
            // The && chain short-circuits: if the first package's hash cannot be set, the other
            // two are not attempted and false is returned.
            boolean result = pos.setAnyAppHash(appPackageName)
                    && pos.setAnyAppHash("com.dralero.oversea.posadapter")
                    && pos.setAnyAppHash("com.dralero.smartposservice");
            return result;
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public ActionResult<String[]> integrityCheckApp() throws PosException {
        try {
            if (pos == null) {
                throw new PosException("Failed.Probably have not initialized yet");
            }

            // Unlike setAppHash, all three packages are always checked. Failures are collected in
            // check order, so if only the adapter package fails, the result is RESULT_CODE_ERR
            // with a one-element array naming it.
            String appPackageName = mContext.getApplicationInfo().packageName;
            List<String> list = new ArrayList<>();
            if (!pos.checkAnyAppHash(appPackageName)) {
                list.add(appPackageName);
            }
            if (!pos.checkAnyAppHash("com.dralero.oversea.posadapter")) {
                list.add("com.dralero.oversea.posadapter");
            }
            if (!pos.checkAnyAppHash("com.dralero.smartposservice")) {
                list.add("com.dralero.smartposservice");
            }
            if (list.size() == 0) {
                // 完整性校验通过
                return new ActionResult<String[]>(ActionResult.RESULT_CODE_OK);
            } else {
                // 完整性校验失败
                String[] failedArray = new String[list.size()];
                // The presized array is filled in place and returned by toArray.
                return new ActionResult<String[]>(ActionResult.RESULT_CODE_ERR, list.toArray(failedArray));
            }
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return null;
    }

    @Override
    public ActionResult<VersionInfo> getVersion() {
        // The first field is a fixed library version string. The other two are read from the
        // installed packages and are null when a package is missing or init has not run.
        VersionInfo versionInfo = new VersionInfo("1.0.1.9", getVersionName("com.dralero.oversea.posadapter"), getVersionName("com.dralero.smartposservice"));
        return new ActionResult<>(ActionResult.RESULT_CODE_OK, versionInfo);
    }

    private String getVersionName(String packageName) {
        // mContext is null until the first init, so no PackageManager lookup is possible yet.
        if (null == mContext) {
            return null;
        }
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PosLog.e(e);
            return null;
        }
    }

    @Override
    public void enableLog(boolean printLog) throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            // The local log flag is set before the remote call, so it changes even if the service
            // call fails.
            PosLog.isPrint = printLog;
            pos.enableLog(printLog);
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void startRemote() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            pos.startRemote();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void stopRemote() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            pos.stopRemote();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void clearMemory() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            // The local memory cache is cleared before the remote one. Any exception, not only a
            // RemoteException, is logged and swallowed.
            MemoryCacheManger.getInstance().clearMemoryCache();
            pos.clear();
            System.gc();
        } catch (Exception e) {
            PosLog.e(e);
        }
    }

    @Override
    public void reboot() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            // The system binder is fetched and wrapped anew on each call rather than cached.
            AidlSystem.Stub.asInterface(pos.getSystem()).reboot();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void shutdown() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            AidlSystem.Stub.asInterface(pos.getSystem()).shutdown();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public IBinder getSDK() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            // Returns the raw device-manager binder for the caller to wrap. It is null if the
            // remote call fails.
            return pos.getDeviceManager();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return null;
    }

    @Override
    public ISerialPort getSerialport() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        return SerialportImp.getInstance(pos, this);
    }

    @Override
    public ICashBox getCashBox() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        return CashBoxImp.getInstance(pos, this);
    }

    @Override
    public IKis getKis() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        return KisImp.getInstance(pos, this);
    }

    @Override
    public ISystem getSystem() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        return SystemImp.getInstance(mContext, pos, this);
    }

    @Override
    public IKisSecureReader getKisSecureReader() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        return KisSecureReader.getInstance(pos, this);
    }

    @Override
    public void hide() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            pos.hide();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public void show() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            pos.show();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
    }

    @Override
    public int getModelType() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            return pos.getModelType();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        // Returns 0 when the remote call fails.
        return 0;
    }

    @Override
    public String getSafeCardSN() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            return pos.getSafeCardSN();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        // Returns an empty string on remote failure, whereas getPaymentVersion returns null.
        return "";
    }

    @Override
    public boolean showKeyboard() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            return pos.showKeyboard();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public boolean hideKeyboard() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            return pos.hideKeyboard();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return false;
    }

    @Override
    public String getPaymentVersion() throws PosException {
        if (pos == null) {
            throw new PosException("Failed.Probably have not initialized yet");
        }
        try {
            return pos.getPaymentVersion();
        } catch (RemoteException e) {
            PosLog.e(e);
        }
        return null;
    }

    @Override
    public boolean isServiceBind() {
        // Reflects a completed service init, not merely a live connection.
        return isBinded;
    }

    private boolean bindService(Context context) {
        // Uses an explicit package plus action, so the intent targets the adapter service.
        // BIND_AUTO_CREATE starts that service if it is not running.
        boolean result;
        Intent intent = new Intent();
        PosLog.i("当前模式：" + "JAR + Adapter");
        intent.setPackage("com.dralero.oversea.posadapter");
        intent.setAction("com.dralero.oversea.adapter_service");
        PosLog.d("bind " + intent.toString());
        result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        PosLog.i("bind result: " + result);

        return result;
    }

    private void unbindService() {
        // Before the first init there is no context to unbind with, so this only logs a warning.
        if (mContext == null) {
            PosLog.w("Unbind service failed, May first init, the context is null.");
            return;
        }
        PosLog.d("Unbind service");
        // Must pass the same connection object used in bindService, or the platform will not find
        // the binding.
        mContext.unbindService(connection);
        this.isBinded = false;
        this.pos = null;
    }

    private void posServiceInit() {
        try {
            // The service calls back into this stub over IPC. Only onSuccess and onError change
            // state; start, cancel and timeout are ignored.
            pos.init(new AidlResultCallback.Stub() {
                @Override
                public void onStart() throws RemoteException {

                }

                @Override
                public void onSuccess(Map resultMap) throws RemoteException {
                    // Marks the client usable and reports success once, then publishes the proxy
                    // to observers.
                    Pos.this.isBinded = true;
                    if (Pos.this.mInitCallback != null) {
                        Pos.this.mInitCallback.onResult(new ActionResult<Void>(ActionResult.RESULT_CODE_OK));
                        Pos.this.mInitCallback = null;// 防止重复回调
                    }
                    // setChanged is required because Observable.notifyObservers does nothing
                    // unless the changed flag is set; notifying clears it again.
                    setChanged();
                    notifyObservers(pos);
                }

                @Override
                public void onError(int code, String message, Map resultMap) throws RemoteException {
                    // Leaves pos set but marks the service unbound, and reports the service's
                    // message as an exception.
                    Pos.this.isBinded = false;
                    if (Pos.this.mInitCallback != null) {
                        Pos.this.mInitCallback.onResult(new ActionResult<Void>(new Exception(message)));
                        Pos.this.mInitCallback = null;// 防止重复回调
                    }
                }

                @Override
                public void onCancel() throws RemoteException {

                }

                @Override
                public void onTimeout() throws RemoteException {

                }
            });
        } catch (RemoteException e) {
            // Covers the case where the init call itself fails to reach the service; the caller is
            // told once through the same callback.
            PosLog.e(e);
            if (mInitCallback != null) {
                mInitCallback.onResult(new ActionResult<Void>(e));
                mInitCallback = null;
            }
        }
    }

    /**
     * ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the package data
     * scheme or it would match nothing.
     */
    private void registerBroadcastReceiver() {
        PosLog.d("注册应用安装广播");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        receiver = new PackageChangeReceiver();
        mContext.registerReceiver(receiver, filter);
        isRegistered = true;
    }

    /**
     * A single field instance, so bind and unbind always use the same connection object.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            PosLog.d("===客户端 绑定服务绑定成功===");
            // Wraps the binder as the proxy that every device method uses, then starts the
            // service-side init.
            pos = AidlPos.Stub.asInterface(iBinder);
            /******************************* 启动初始化 ********************************/
            posServiceInit();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            PosLog.d("===客户端 绑定断开===");
            // Drops the dead proxy and rebinds at once. After the first result the init callback
            // is usually null, so a reconnect only notifies observers.
            isBinded = false;
            pos = null;
            PosLog.d("===正在尝试重新连接服务===");
            bindService(mContext);
        }
    };

    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The scheme-specific part of a package: URI is the package name; it becomes an empty
            // string when the intent has no data.
            String packageName = intent.getData() == null ? "" : intent.getData().getSchemeSpecificPart();
            PosLog.w("Action:" + action + ">>>PackageName:" + packageName);
            if ("com.dralero.oversea.posadapter".equals(packageName) ||
                    packageName.startsWith("com.dralero.oversea.posadapter")) {
                // 安卓SDK程序安装完成，开始绑定服务
                PosLog.i("SDK服务安装完成，正在绑定服务...");
                // Rebinding here follows the same path as init: the connection wraps the proxy and
                // runs posServiceInit().
                bindService(mContext);
            }
        }
    }
}
