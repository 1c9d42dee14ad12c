package com.dralero.oversea.libposaidl.constant;

/**
 * 结果码
 */

public interface ResultCode {

    /**
     * 成功
     */
    byte RC_SUCCESS = 0x00;

    /**
     * 未计算签名数据-RC_AUTH_NOT_PERFORMED
     * • 校验码计算失败
     */

    byte RC_AUTH_NOT_PERFORMED = -5;

    /**
     * Km固件完整性验证错误-RC_KEY_INTEGRITY_FAILURE
     * • Km模块(FW)代码完整性失败
     */

    byte RC_KEY_INTEGRITY_FAILURE = -3;

    /**
     * 读写器固件完整性校验失败 - RC_APP_INTEGRITY_FAILURE
     * • 读写器固件完整性校验失败
     */

    byte RC_APP_INTEGRITY_FAILURE = -4;

    /**
     *  RC_INVALID_DATA 数据损坏 ( 频道号不正确等 ) -
     */
    byte RC_INVALID_DATA = -8;


    /**
     * RC_FAILURE 未知错误
     */
    byte RC_FAILURE = -1;


    /**
     *  RC_NO_SAM PayOn SAM 不存在 - 主机设置，
     *  SAM 卡安装时 RC_SUCCESS。
     */
    byte RC_NO_SAM = -10;


    /**
     * RC_PAYONSAM_DIFF_ERROR PayOn SAM差异 &SAM认证不同 -
     */
    byte RC_PAYONSAM_DIFF_ERROR = -7;


    /**
     *  RC_PAYONSAM_AUTH_ERROR PayOn SAM 认证不同 - 主机设置 ,
     *  SAM 认证情况下 RC_SUCCESS
     */
    byte RC_PAYONSAM_AUTH_ERROR = (byte) 0xF7;


    /**
     *  RC_NOT_ACCEPT 与以前的菜单不一致 - 主机设置 ,
     *  与以前的菜单相同 RC_SUCCESS
     */
    byte RC_NOT_ACCEPT = -11;

    /**
     * 磁条-IC/ 磁条重叠诈骗 - 当界面选择时，IC/磁条重叠FALLBACKoption中标性选择 , 界面选择中
     * NEVER FALLBACK 选中性选择.
     */
    byte RC_FALLBACK = -49;


    /**
     * 已交易取消 - 主机设置 , 当已交易取消时 RC_CANCEL
     */
    byte RC_CANCEL = -51;


    /**
     * 反交易 - 主机设置 , 当反交易时 RC_SUCCESS
     */
    byte RC_REVERSAL = -52;


    /**
     * 再交易 - 主机设置 , 当再交易是 RC_SUCCESS
     */
    byte RC_DECLINE = -50;

    /**
     * 借记交易和误金额 - 借记交易在处理 , 如果输入的数量不一致的情况下
     */
    byte RC_CASH_ACCOUNT_ERROR = -58;


    /**
     * PIN Block 错误
     */
    byte RC_PIN_BLOCK = -60;


    /**
     * 现金交易 PIN Block 连接失败 - 主机设置 , 当在现金交易在数据联系的时候 , 交易数据输入 ( 账户号码 +PIN Block) 化情况下 MSR ,IC 都相同的范围 RC_SUCCESS。
     */
    byte RC_CASH_INVALID_PIN = -61;


    /**
     * 卡密钥登记 - 重复 - 主机立即设置 , 卡密钥登记 此 OK KEY 就不会执行密钥的更新．
     * ６ 协议
     */
    byte RC_REGIST_DIFF = -63;


    /**
     * IC 卡命令缺失 - 在该 EMV 交易中没有此命令 .
     * 7 协议
     */
    byte RC_CARD_NOTCOMMAND = -64;


    /**
     * 卡重复现象 - 主机立即设置
     */
    byte RC_OVERLAP_APP = 0x2A;

    /**
     * APDU问题 - 在IC卡命令象限错误情况的时候 , 通过IFM设计内在的错误中断 IC卡和通讯 .
     */
    byte RC_APDU_ERROR = -116;


    /**
     * PC/SC开门不能 - 终端到 PC/SC互动设备连接不能 , 将新模式通讯设为AC-ON状态
     */
    byte RC_ERR_DEVICE_INIT = -20;


    /**
     * RC_ERR_DEVICE_IFM IFM设备错误
     */
    byte RC_ERR_DEVICE_IFM = -30;


    /**
     * RC_ERR_DEVICE_MSR
     * KM(CPU) 和 PIC 互动不能状态非常 ，设为AC 开门状态了
     * 个华开门仪器完照联系不能 , 设为 AC-ON状态
     */
    byte RC_ERR_DEVICE_MSR = -31;


    /**
     * 开pipple多个卡现象 - 一个频道里有过多卡 , 等卡顺序
     * 交易卡方指定不正常
     */
    byte RC_MORE_CARDS = -13;


    /**
     * RC_CARD_ERROR 卡无响应 - 卡连接不能或过度数据 , 放卡接受错误和重新放卡之时执行卡重新连接处理
     *
     * 交易银付金是鞋响应期间过期 , 即认接收成功及相应处理
     */

    byte RC_CARD_ERROR = -101;

    /**
     * RC_CARD_END
     * Cap交易结束 - 据不存在 . 祖父零 (0), 卡更新数据在主机传输, 卡正常交易完成保证
     */

    byte RC_CARD_END = 0x70;


    /**
     * RC_BAL_ERROR 金额太大 - 超出非接触型和电子支付交易上限
     * MSR 下的IFM TAP模式不能需换 , 可认证设备时业务不能安全状态
     */

    byte RC_BAL_ERROR = -102;

    /**
     * 多功能读卡器 PAYON_KEY 差异
     * 多功能读卡器 AP下载PAYON密钥 , PAYON密钥 和 CPAT服务器的PAYON
     */

    byte RC_DIFF_SAFECARD_KEY = -26;


    /**
     * RC_INVALID_PARAM 无效参数 -
     * SafeCard密钥不匹配 , IFM密钥不匹配
     */
    byte RC_INVALID_PARAM = -107;


    /**
     * RC_INVALID_CARD 无效卡 - 关于特定的卡是未定义的错误。
     */

    byte RC_INVALID_CARD = -106;


    /**
     * RC_NO_CARD 卡无响应 -
     * 将卡提取后太快放入卡时 , 放卡接受状态为空的状态 ( 提取卡 )
     */
    byte RC_NO_CARD = -14;


    /**
     * RC_INVALID_CA_KEY 多功能读卡器支持 不可辨CAParts
     * SafeCard 终端本身对多功能读卡器的TRACK2密钥不可辨 .
     */
    byte RC_INVALID_CA_KEY = -108;


    /**
     * RC_CARD_NOTLOG 卡未登记
     * 现金卡交易时 对不登记卡DEVICE_CASH_CARD_NOTLOG回应 .
     */
    byte RC_CARD_NOTLOG = -97;


    /**
     * RC_NOEXIST_LOG 数据不存在
     * 认定不存在的记录返回 . (e-Vocher authorities, Cash IC authorities)
     */
    byte RC_NOEXIST_LOG = -100;


    /**
     * RC_SAMBAL_ERROR SAM 数据超支
     * SAM 中的数据超支 ,e-Voucher领 , 充足 , 在发生错误的时候相应
     */
    byte RC_SAMBAL_ERROR = -103;


    /**
     * 多功能支付Km(AE XPay)本、外键切屏
     * FALLBACK可能 - MSR 加密 , 因MSR 加密失败等IC卡交易认定FALLBACK交易不能 .
     */
    byte RC_FIRST_IC_INSERT = -24;


    /**
     * 多功能支付第一次放卡 IC FALLBACK不可能
     * 金融IC加密结算时 , 第一次放开 MSR在IC前不向 , 此响应交易不可能 . 接着新放开重新放卡误.
     */
    byte RC_FIRST_NOT_FALLBACK = -23;


    /**
     * RC_INVALID_CONDITION 无效状况
     * SafeCard初始化时断电等反复发生结束 IFM(Km)
     */
    byte RC_INVALID_CONDITION = -115;


    /**
     * RC_REQ_REPURCHASE 再回收事务
     * SafeCard初始化时断电等反复发生结束 IFM 每MSR投向回收交易数据已正常作成
     */
    byte RC_REQ_REPURCHASE = -112;


    /**
     * RC_REQ_RECOVERY 交易无效 -
     * SafeCard初始化时断电等反复发生结束 IFM 回收交易
     */
    byte RC_REQ_RECOVERY = -111;


    /**
     * SafeCard返回密钥信息不正常
     */
    byte RC_INVALID_KEY_PMK = -28;


    /**
     * SafeCard加密（卡号不存在）
     */
    byte RC_NO_ID = -46;


    /**
     * 无签名
     */
    byte RC_NO_SIGNATURE = -48;


    /**
     * 与服务器密钥不匹配
     */
    byte RC_NO_SafeMSR_KEY = -47;


    /**
     * 认证的IC卡错误
     */
    byte RC_AUTH_ERROR = -6;



    /**
     * 文件不存在
     */
    byte RC_NO_FILE = -15;


    /**
     * 不同的卡现象
     */
    byte RC_OTHER_CARD = -18;
}
