package com.dralero.oversea.libposaidl.aidl.reader;

import com.dralero.oversea.libposaidl.aidl.listener.KisReceiveListener;

interface AidlKisSecureReader {
    boolean open();
    boolean close();
    void communicate(in byte[] cmd, KisReceiveListener listener);
}
