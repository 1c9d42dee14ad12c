package com.dralero.oversea.libposaidl.aidl.beep;

interface AidlBeep {
    void startBeep(long milliseconds);
    void stopBeep();
}
