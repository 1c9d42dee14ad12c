package com.dralero.oversea.libposaidl.aidl.serialport;

interface AidlSerialport {
    void selectCom(int com);
    boolean open(int baudRate);
    void close();
    boolean send(in byte[] data);
    byte[] receive(int timeout);
}
