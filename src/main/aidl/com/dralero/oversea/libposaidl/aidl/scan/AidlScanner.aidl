package com.dralero.oversea.libposaidl.aidl.scan;

import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;

interface AidlScanner {
    void startScan(in ScannerParams params, AidlResultCallback callback);
    void stopScan();
}
