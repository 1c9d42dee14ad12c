package com.dralero.oversea.libposaidl.aidl.listener;

interface AidlResultCallback {
    void onStart();
    void onSuccess(in Map resultMap);
    void onError(int code, String message, in Map resultMap);
    void onCancel();
    void onTimeout();
}
