/*
 * Maps a scanner type constant to a scanner. The USB type gets the UsbScanner singleton, built
 * from the AidlPos and context. The default and serial types share the SerialScanner singleton.
 * Any other value is rejected.
 */
package com.dralero.oversea.libpos.dev.scan;

import android.content.Context;

import com.dralero.oversea.libpos.dev.scan.serialport.SerialScanner;
import com.dralero.oversea.libpos.dev.scan.usb.UsbScanner;
import com.dralero.oversea.libposaidl.aidl.pos.AidlPos;
import com.dralero.oversea.libposaidl.constant.ScannerConstant;

import java.util.Observable;

/**
 * Implements ScannerConstant so the type constants can be used unqualified in the switch.
 */
public class ScannerFactory implements ScannerConstant {

    public static IScanner createScanner(int type, AidlPos mPos, Context ctx, Observable supplier) {
        switch (type) {
            case USB_SCANNER:
                return UsbScanner.getInstance(mPos, ctx, supplier);
            case DEFAULT_SCANNER:
            case SERIAL_SCANNER:
                // getInstance returns the existing instance once one exists, so the supplier
                // passed on later calls is ignored.
                return SerialScanner.getInstance(supplier);
            default:
                throw new IllegalArgumentException(type + " is IllegalArgument. Please refer to Class " + ScannerFactory.class.getSimpleName());
        }
    }

}
