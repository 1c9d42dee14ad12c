/*
 * Integer identifiers for four peripheral kinds: printer, scanner, card reader and cash box,
 * numbered 1 to 4.
 */
package com.dralero.oversea.libposaidl.constant;

public class DeviceID {
    /**
     * 打印机
     */
    public static final int PRINTER = 1;

    /**
     * 扫描仪
     */
    public static final int SCANNER = 2;


    /**
     * 读卡器
     */
    public static final int CARD_READER = 3;

    /**
     * cash_box
     */
    public static final int CASH_BOX = 4;
}
