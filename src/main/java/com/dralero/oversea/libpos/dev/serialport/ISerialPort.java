package com.dralero.oversea.libpos.dev.serialport;

/**
 * Serial port access. Each call goes straight to the remote serial port service for the port
 * chosen by selectCom.
 */
public interface ISerialPort {
    /**
     * 选择串口
     * @param com 串口号
     */
    void selectCom(int com);

    /**
     * 打开串口
     * @param baudRate 波特率
     * @return 是否成功 true: 成功; false: 失败
     */
    boolean open(int baudRate);

    /**
     * 关闭串口
     * @return 是否成功 true: 成功; false: 失败
     */
    boolean close();

    /**
     * 串口发送数据
     * @param data 待发送数据
     * @return 是否成功 true: 成功; false: 失败
     */
    boolean send(byte[] data);

    /**
     * 串口接收数据
     * @param timeout 超时时间
     * @return 接收到的数据
     */
    byte[] receive(int timeout);
}
