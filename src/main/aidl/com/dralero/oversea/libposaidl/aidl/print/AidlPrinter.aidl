package com.dralero.oversea.libposaidl.aidl.print;

import android.os.Bundle;
import com.dralero.oversea.libposaidl.aidl.listener.AidlResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.BarCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.BitmapPrintData;
import com.dralero.oversea.libposaidl.aidl.model.MultiColumnTextPrintData;
import com.dralero.oversea.libposaidl.aidl.model.QrCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.aidl.print.IPrinterStatusListener;

interface AidlPrinter {
    void addText(in TextPrintData data);
    void addMultiColumnText(in MultiColumnTextPrintData data);
    void addImage(in BitmapPrintData data);
    void addBarcode(in BarCodePrintData data);
    void addQrCode(in QrCodePrintData data);
    void setTypeface(in Bundle typeface);
    void clearPrintTask();
    void setAutoCut(boolean autoCut, int mode);
    void print(in Bundle config, AidlResultCallback callback);
    boolean printSync(in Bundle config);
    void setPrinterStatusListener(long key, IPrinterStatusListener listener);
    boolean connect();
    void disconnect();
    String getVersion();
}
