package com.dralero.oversea.libposaidl.aidl.pos;

import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.DeviceStatus;

interface AidlPos {
    void init(AidlResultCallback callback);
    void release();
    IBinder getPrinter();
    IBinder getEscPrinter();
    IBinder getAnyScanner(int type);
    IBinder getSerialport();
    IBinder getCashBox();
    IBinder getKisVan();
    IBinder getKisSecureReader();
    IBinder getSystem();
    IBinder getLed();
    IBinder getBeep();
    IBinder getDeviceManager();
    DeviceStatus checkDeviceStatus(int type);
    boolean setAnyAppHash(String packageName);
    boolean checkAnyAppHash(String packageName);
    void enableLog(boolean printLog);
    void startRemote();
    void stopRemote();
    void clear();
    void show();
    void hide();
    int getModelType();
    String getSafeCardSN();
    boolean showKeyboard();
    boolean hideKeyboard();
    String getPaymentVersion();
}
