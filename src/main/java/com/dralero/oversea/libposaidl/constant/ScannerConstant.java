/*
 * Integer selectors for the scanner connection type: default 0, serial 1, USB 2.
 */
package com.dralero.oversea.libposaidl.constant;

public interface ScannerConstant {

    /**
     * 默认扫描仪
     */
    int DEFAULT_SCANNER =0x00;

    /**
     * 串口扫描仪
     */
     int SERIAL_SCANNER = 0x01;

    /**
     * USB扫描仪
     */
     int USB_SCANNER = 0x02;







}
