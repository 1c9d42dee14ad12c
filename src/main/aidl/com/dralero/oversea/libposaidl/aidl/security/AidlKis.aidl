package com.dralero.oversea.libposaidl.aidl.security;

import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;

interface AidlKis {
    void selectCom(int port);
    void injectDIK0(int mode, String keyIndex, AidlResultCallback callback);
    void release();
    boolean isDIK0Exsist();
}
