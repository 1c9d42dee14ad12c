package com.dralero.oversea.libposaidl.aidl.led;

interface AidlLed {
    void lightOn(int index);
    void lightOff(int index);
}
