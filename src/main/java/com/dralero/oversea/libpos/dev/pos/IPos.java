package com.dralero.oversea.libpos.dev.pos;

import android.content.Context;
import android.os.IBinder;

import com.dralero.oversea.libpos.dev.cashbox.ICashBox;
import com.dralero.oversea.libpos.dev.escprinter.IEscPrinter;
import com.dralero.oversea.libpos.dev.print.IPrinter;
import com.dralero.oversea.libpos.dev.reader.IKisSecureReader;
import com.dralero.oversea.libpos.dev.scan.IScanner;
import com.dralero.oversea.libpos.dev.security.IKis;
import com.dralero.oversea.libpos.dev.serialport.ISerialPort;
import com.dralero.oversea.libpos.dev.sys.ISystem;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.InitResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libpos.model.VersionInfo;
import com.dralero.oversea.libposaidl.aidl.model.DeviceStatus;

/**
 * Entry point to the POS SDK and its per-device controller interfaces.
 */
public interface IPos {

    /**
     * 初始化 Pos
     */
    void init(Context context, InitResultCallback<Void> callback);

    /**
     * 释放
     */
    void release();

    /**
     * 获取 Pos 的 SDK
     */
    IBinder getSDK() throws PosException;

    /**
     * 设备是否已经初始化 Pos
     */
    boolean isServiceBind();

    /**
     * 获取 Pos SDK 版本信息
     */
    ActionResult<VersionInfo> getVersion();

    /**
     * 获取 Pos 型号
     *
     * @return Pos 型号
     */
    int getModelType() throws PosException;

    /**
     * 获取 Pos 安全模块证书序列号
     *
     * @return Pos 安全模块证书序列号。
     */
    String getSafeCardSN() throws PosException;

    /**
     * 获取 Pos 支付版本号
     *
     * @return Pos 支付版本号
     */
    String getPaymentVersion() throws PosException;

    /**
     * 获取 Pos 系统功能相关接口控制类
     *
     * @return 返回 ISystem 控制类接口实例
     */
    ISystem getSystem() throws PosException;

    /**
     * 获取 Pos 热敏打印功能相关接口控制类
     *
     * @return 返回热敏打印控制类接口实例
     */
    IPrinter getPrinter() throws PosException;

    /**
     * 获取 Pos 扫描枪功能相关接口控制类
     *
     * @return 返回扫描枪控制类接口实例
     */
    @Deprecated
    IScanner getScanner() throws PosException;

    /**
     * 获取 Pos 扫描枪功能相关接口控制类
     *
     * @param type 扫描枪类型
     */
    IScanner getScanner(int type) throws PosException;

    /**
     * 获取 Pos 钱箱功能相关接口控制类
     *
     * @return 返回钱箱功能控制类接口实例
     */
    ICashBox getCashBox() throws PosException;

    /**
     * 获取 Pos 串口通信功能相关接口控制类
     *
     * @return 返回串口功能相关接口控制类接口实例
     */
    ISerialPort getSerialport() throws PosException;

    /**
     * 获取 Pos ESC 打印功能相关接口控制类
     *
     * @return 返回 ESC 打印功能相关接口控制类接口实例
     */
    IEscPrinter getEscPrinter() throws PosException;


    /**
     * 获取 KIS 算法功能相关接口控制类
     *
     * @return 返回 KIS 算法控制类接口实例
     */
    IKis getKis() throws PosException;

    /**
     * 获取 Pos KisSecure KSN 算法功能相关接口控制类
     *
     * @return 返回 KisSecure KSN 算法相关接口控制类接口实例
     */
    IKisSecureReader getKisSecureReader() throws PosException;


    /**
     * 显示扫描码软键盘界面
     */
    boolean showKeyboard() throws PosException;

    /**
     * 关闭/隐藏扫描码软键盘界面
     */
    boolean hideKeyboard() throws PosException;

    /**
     * 应用完整性验证
     */
    ActionResult<String[]> integrityCheckApp() throws PosException;

    /**
     * 设置应用哈希，用于应用完整性验证
     */
    boolean setAppHash() throws PosException;

    /**
     * 开启远程控制
     */
    void startRemote() throws PosException;

    /**
     * 取消远程控制
     */
    void stopRemote() throws PosException;

    /**
     * 重启 POS 设备
     */
    void reboot() throws PosException;

    /**
     * 关闭 POS 设备
     */
    void shutdown() throws PosException;

    /**
     * 显示 Pos 状态栏
     */
    void show() throws PosException;

    /**
     * 隐藏 Pos 状态栏
     */
    void hide() throws PosException;

    /**
     * 启用 log
     */
    void enableLog(boolean enable) throws PosException;

    /**
     * Pos 内存清理
     */
    void clearMemory() throws PosException;

    /**
     * Pos 设备自检
     */
    ActionResult<DeviceStatus> checkDeviceStatus(int deviceFlag) throws PosException;
}
