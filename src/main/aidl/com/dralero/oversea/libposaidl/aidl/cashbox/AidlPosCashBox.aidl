package com.dralero.oversea.libposaidl.aidl.cashbox;

interface AidlPosCashBox {
    boolean popCashBox();
}
