/*
 * String keys under which a response carries its return code, scanned data and message.
 */
package com.dralero.oversea.libposaidl.constant;

public class ResponseTag {

    /**
     * 返回函数返回码
     */
    public static final String RESPONSE_CODE = "RESCODE";

    /**
     * 返回数据
     */
    public static final String SCAN_DATA = "SCANDATA";

    /**
     * Key for the message text.
     */
    public static final String RESPONSE_MSG = "RESMSG";

}
