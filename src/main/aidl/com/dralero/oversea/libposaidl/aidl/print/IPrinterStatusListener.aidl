package com.dralero.oversea.libposaidl.aidl.print;

interface IPrinterStatusListener {
    void onPrinterStatusChanged(int status);
}
