package com.dralero.oversea.libposaidl.aidl.system;

import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;

interface AidlSystem {
    void install(String filePath, AidlResultCallback callback);
    void uninstall(String packageName, AidlResultCallback callback);
    void setupPosTime(String time);
    void powerControl(int devType, int control);
    int ledControl(int param);
    int flashLed(int index);
    void reboot();
    void shutdown();
}
