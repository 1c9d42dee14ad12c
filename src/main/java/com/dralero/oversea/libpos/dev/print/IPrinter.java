package com.dralero.oversea.libpos.dev.print;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libposaidl.aidl.model.BarCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.BitmapPrintData;
import com.dralero.oversea.libposaidl.aidl.model.MultiColumnTextPrintData;
import com.dralero.oversea.libposaidl.aidl.model.QrCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.aidl.print.IPrinterStatusListener;

/**
 *
 * @ClassName: IPrinter
 * @Description: 打印机接口
 */
@Keep
public interface IPrinter {

    /**
     * 添加打印文本
     *
     * @param data 打印文本数据信息
     * @return this
     */
    IPrinter addText(TextPrintData data) throws PosException;

    /**
     * 添加打印多列文本
     *
     * @param data 打印多列文本数据信息
     * @return this
     */
    IPrinter addMultiColumnText(MultiColumnTextPrintData data) throws PosException;

    /**
     * 添加图片
     *
     * @param data 打印图片数据
     * @return this
     */
    IPrinter addImage(BitmapPrintData data) throws PosException;

    /**
     * 添加打印条码
     *
     * @param data 打印条码数据
     * @return this
     */
    IPrinter addBarcode(BarCodePrintData data) throws PosException;

    /**
     * 添加打印二维码
     *
     * @param data 打印二维码数据
     * @return this
     */
    IPrinter addQrCode(QrCodePrintData data) throws PosException;

    /**
     * 设置字体
     *
     * @param name 字体名称
     * @return this
     */
    IPrinter setTypeface(String name) throws PosException;

    /**
     * 设置打印灰度
     * @param level 灰度 16-64
     * @return this
     */
    IPrinter setGrayLevel(@IntRange(from = 16, to = 64) int level) throws PosException;

    /**
     * 清空打印任务
     *
     * @return boolean
     */
    boolean clearPrintTask();

    /**
     * 设置自动切纸模式
     * @param autoCut 是否自动切纸
     * @param first 切纸参数
     */
    void setAutoCut(boolean autoCut, int first);

    /**
     * 异步打印接口
     *
     * @param printCallback 打印结果的回调监听接口
     */
    void print(ResultCallback<Void> printCallback) throws PosException;

    /**
     * 同步打印接口，会造成阻塞
     *
     * @return 打印成功标志
     */
    boolean printSync() throws PosException;

    /**
     * Registers a printer status listener under the given key. The implementation passes the key
     * and listener to the printer service unchanged and only logs a RemoteException, so the caller
     * is not told when registration fails. Whether a repeated key replaces an earlier listener is
     * up to the service.
     */
    void setPrinterStatusChangedListener(long key, IPrinterStatusListener listener);

    /**
     * 打印机连接
     *
     * @return true 代表连接成功 false 代表连接失败
     */
    boolean connect();

    /**
     * 断开打印机连接
     */
    void disconnect();

    /**
     * 获取打印机版本信息
     *
     * @return 打印机版本字符串
     */
    String getVersion();

}
