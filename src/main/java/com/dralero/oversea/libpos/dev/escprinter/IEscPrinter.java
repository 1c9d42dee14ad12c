package com.dralero.oversea.libpos.dev.escprinter;

import java.util.ArrayList;

/**
 * Data calls take a timeout in milliseconds. print returns an int result code.
 */
public interface IEscPrinter {

    /**
     * 打开
     */
    boolean open();

    /**
     * 关闭
     */
    void close();

    /**
     * 打印 byte
     */
    int print(byte[] data, int timeOutMillis);

    /**
     * 打印 list
     */
    int print(ArrayList<byte[]> data, int timeOutMillis);

    /**
     * 发送命令，并返回数据
     *
     * @param cmd           命令
     */
    byte[] sendAndReceive(byte[] cmd, int timeOutMillis);

}
