package com.dralero.oversea.libposaidl.constant;

/**
 * 串口
 */
public interface SerialCom {
    /**
     * COM1串口
     */
    int COM1 = 0x01;

    /**
     * COM2串口
     */
    int COM2 = 0x02;

    /**
     * COM3串口
     */
    int COM3 = 0x03;
    /**
     * 扫描仪
     */
    int DEFAULT_SCANNER = 0x00;




}
