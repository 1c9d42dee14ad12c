/*
 * Groups printer constants in three nested classes: status codes, barcode symbology selectors and
 * text alignment values. Status codes run 0 to 10, with 0 meaning success. Barcode types run 0 to
 * 8, and alignment runs 1 to 3, so 0 is not an alignment value. The nested classes are inner
 * classes, but their constants are static compile-time values, so they can be read as
 * PrinterConstant.Align.ALIGN_LEFT without any instance.
 */
package com.dralero.oversea.libposaidl.constant;

/**
 * 打印机的常量信息
 */
public class PrinterConstant {

    /**
     * 错误码
     */
    public class StatusCode{

        /**
         * 成功
         */
        public static final  int OK=0;

        /**
         * 未关闭
         */
        public static final  int NO_CLOSED=1;

        /**
         * 缺纸
         */
        public static final  int NO_PAPER=2;

        /**
         * 过热
         */
        public static final  int OVER_HOT=3;

        /**
         * 内存溢出
         */
        public static final  int OVER_MEMORY=4;

        /**
         * 忙
         */
        public static final  int BUSY=5;

        /**
         * 打印机无响应
         */
        public static final  int NO_RESPONSE=6;

        /**
         * 未打开
         */
        public static final  int NOT_OPEN=7;

        /**
         * 超时
         */
        public static final  int TIMEOUT=8;

        /**
         * 打印内容错误
         */
        public static final  int DATA_ERROR=9;

        /**
         * 切刀异常
         */
        public static final  int CUT_ERROR=10;

    }


    /**
     * 条码类型
     */
    public class BarcodeType {
        /**
         * CODE 128
         */
        public static final int BARCODE_TYPE_CODE_128 = 0;

        /**
         * UPC-A 条形码
         */
        public static final int BARCODE_TYPE_UPC_A = 1;

        /**
         * UPC-E 条形码
         */
        public static final int BARCODE_TYPE_UPC_E = 2;

        /**
         * EAN 13 条形码
         */
        public static final int BARCODE_TYPE_EAN_13 = 3;

        /**
         * EAN 8 条形码
         */
        public static final int BARCODE_TYPE_EAN_8 = 4;

        /**
         * CODE 39 条形码
         */
        public static final int BARCODE_TYPE_CODE_39 = 5;

        /**
         * ITF 条形码
         */
        public static final int BARCODE_TYPE_ITF = 6;

        /**
         * CODABAR 条形码
         */
        public static final int BARCODE_TYPE_CODABAR = 7;

        /**
         * CODE 93 条形码
         */
        public static final int BARCODE_TYPE_CODE_93 = 8;
    }

    /**
     * 对齐方式
     */
    public class Align {
        /**
         * Left alignment is 1, not 0; alignment values start at 1, while the barcode types start
         * at 0.
         */
        public static final int ALIGN_LEFT = 1;

        /**
         * Centered text sits between the left and right values.
         */
        public static final int ALIGN_CENTER = 2;

        /**
         * Right alignment is the highest value, 3.
         */
        public static final int ALIGN_RIGHT = 3;
    }







}
