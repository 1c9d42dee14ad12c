package com.dralero.oversea.libposaidl.aidl.listener;

interface KisReceiveListener {
    void onReceive(in byte[] data);
}
