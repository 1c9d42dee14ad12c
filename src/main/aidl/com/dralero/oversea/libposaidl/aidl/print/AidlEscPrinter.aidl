package com.dralero.oversea.libposaidl.aidl.print;

interface AidlEscPrinter {
    boolean open();
    void close();
    int print(in byte[] data, int timeOutMillis);
    int printList(in List data, int timeOutMillis);
    byte[] sendAndReceive(in byte[] data, int timeOutMillis);
}
