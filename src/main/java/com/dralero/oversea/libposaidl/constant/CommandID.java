package com.dralero.oversea.libposaidl.constant;

/**
 * 命令的ID
 */

public interface CommandID {

    //-----------------------------------------综合/辅助功能命令集ID--------------------------------------------------------

    /**
     * 复位
     */
    byte Reset = 0x32;

    /**
     * 获取系统信息
     */
    byte Get_System_Info = 0x31;


    /**
     * 应用下载
     */
    byte Application_Download_Start = (byte) 0xC8;

    //-----------------------------------------设备控制/管理命令集ID--------------------------------------------------------
    /**
     * 互认证(TDES)
     */
   byte Mutual_Authentication = (byte) 0xA0;

    /**
     * 读写器完整性校验
     */

   byte Reader_Integrity_Verification = (byte) 0xA1;


    /**
     * 串口缓存清空
     */

   byte Serial_Buffer_Clear = (byte) 0xDD;


    /**
     * 设备初始化
     */

   byte Data_Initialization = (byte) 0xCB;


    /**
     * IC卡检测
     */

   byte IC_Card_Inquiry = (byte) 0xC9;


    /**
     * 应用版本信息获取
     */

   byte Application_Version_Information = (byte) 0xC7;


    /**
     * 验证IC卡插入/移除状态
     */

   byte K5_IC_Card_Insert_Check = (byte) 0xC6;


    /**
     * 验证刷卡(Tap)模式
     */

   byte MSR_Track_Type_Check = (byte) 0xC5;


    /**
     * 读刷卡器和读卡器在线升级
     */

   byte DIK_Download = (byte) 0x3D;

    /**
     * 图像选择
     */
   byte Image_Selection = (byte) 0xD1;

    /**
     * 音频输出
     */
   byte Audio_Output = (byte) 0xD0;



    //-----------------------------------------IC卡端明文结算命令集ID--------------------------------------------------------
    /**
     * 验证插卡事件且判断卡类型状态
     */

   byte Check_Card_Reading_Event = (byte) 0xCA;


    /**
     * 读取员工ID卡
     */

   byte Read_Shinsegae_Employee_ID_Card = (byte) 0x99;


    /**
     * 设置开关
     */

   byte Setting_On_Off = (byte) 0x95;


    //-----------------------------------------金融IC卡结算命令集ID--------------------------------------------------------
    /**
     *  IC卡EMV完成交易
     */

    byte IC_EMV_Complete_Transaction = (byte) 0x6D;

    /**
     * SafeCard加密密钥信息同步
     */

   byte SafeCard_Encryption_KEY_Information_Synchronization = (byte) 0x6A;


    /**
     * SafeCard加密密钥信息下载
     */

   byte SafeCard_Encryption_KEY_Information_Download = (byte) 0x6B;


    /**
     * SafeCard加密MS/IC/RF信用点交易 + IC EMV启动交易
     */

   byte SafeCard_Encrypted_MS_IC_RF_Credit_Transaction = (byte) 0x6C;


    /**
     * SafeCard加密密MS回退点交易
     */

   byte SafeCard_Crypto_MS_FallBack_Transactions = (byte) 0x6E;



    //---------------------------CPAT按键历史信息结算指令集ID
    /*
     * SafeCard加密（卡号手写）交易 ：K1
     * 加密MS/IC/RF信用点交易主要单据：K2
     * SafeCard 多密钥加密 MS Fallback ： K3
     */


    /**
     * K1_SafeCard加密（卡号手写）交易
     */

   byte K1_SafeCard_Encryption_Card_Number_Handwritten_Transaction = (byte) 0x90;


    /**
     * K2_SafeCard加密MS/IC/RF信用点交易（主要单据）
     */

   byte K2_SafeCard_Encrypted_MS_IC_RF_Credit_Points_Transactions = (byte) 0xBF;


    /**
     * K3_SafeCard加密MS回退点交易（主要单据）
     */

   byte K3_SafeCard_Crypto_MS_Points_FallBack_Transactions = (byte) 0xBE;


    /**
     * K4_电子券查询
     */

   byte K4_E_Voucher_Inquiry = (byte) 0xBD;


    /**
     * K6_SafeCard加密MS/IC/RF信用点交易（卡交易唯一号码根据MAC结果）
     */

   byte K6_SafeCard_Encrypted_MS_IC_RF_Credit_Transaction_For_CAT_Terminal = (byte) 0x91;


    /**
     * K7_SafeCard加密IC EMV完成交易
     */

   byte K7_SafeCard_Encryption_IC_EMV_Completion_Transaction_For_CAT_Terminal = (byte) 0x92;


    /**
     * K8_SafeCard多密钥加密MS回退交易
     */

   byte K8_SafeCard_Encrypted_MS_FallBack_Transaction_For_CAT_Terminals = (byte) 0x93;


    /**
     * K9_SafeCard多密钥加密（卡号手写）交易
     */

   byte K9_SafeCard_Encrypted_Card_Number_Handwriting_Transaction_For_CAT_Terminal = (byte) 0x94;


    /**
     * K10_多功能支付集成交易(按键核准-信用卡和现金交易)
     */

    byte K10_Multipad_Integration_Approved_Transaction = (byte) 0x97;


    /**
     * K11_多功能支付集成交易（加密支付上线(数据加密)）
     */

    byte K11_SafeCard_Encryption_PayOn_Transaction_For_CAT_Terminal = (byte) 0x98;



    //---------------------------CPAT Km硬件安全交易结算命令集ID
    /*
     * Km硬件安全集成交易
     */

    /**
     * K12_SafeCard加密MS/IC/RF信用点交易
     */

    byte K12_SafeCard_Crypto_MS_IC_RF_Credit_Points_Transactions = (byte) 0xBA;


    /**
     * K13_SafeCard加密MS回退点交易
     */

    byte K13_SafeCard_Crypto_MS_Points_FallBack_Trading = (byte) 0xBB;



    /**
     * K14_SafeCard加密（卡号手写）交易
     */

    byte K14_SafeCard_Encryption_Card_Number_Handwritten_Transaction = (byte) 0xBC;





    /**
     * K15_SafeCard加密MS/IC/RF信用点交易+IC EMV启动交易
     */

    byte K15_SafeCard_Encrypted_MS_IC_RF_Credit_Points_Transactions = (byte) 0x9C;


    /**
     * K16_SafeCard加密MS回退点交易
     */

    byte K16_SafeCard_Crypto_MS_Points_FallBack_Transaction = (byte) 0x9E;


    /**K17_SafeCard加密（卡号手写）交易
     *
     */

    byte K17_SafeCard_Encryption_Card_Number_Handwritten_Transaction = (byte) 0x9B;





    //---------------------------Km硬件安全交易结算命令集ID
    /**外键 IFM电源 开
     *
     */

    byte IFM_Power_On = (byte) 0xC0;



    /** 外键 IFM电源 关
     *
     */

    byte IFM_Power_Off = (byte) 0xC1;


    /**
     * 打开蜂鸣器
     */

    byte Buzzer_Output = (byte) 0xC2;


    /**
     * 打开指示灯信号
     */

    byte LED_Output = (byte) 0xC3;


    //---------------------------外接Cash BOX命令集ID
    /**
     * 现金IC卡交易(指定金额交易)
     */

    byte Cash_IC_Transaction_Without_Keypad = (byte) 0x80;



    /**
     *  现金IC卡交易（密码键盘输入金额）
     */

    byte Cash_IC_Transaction_With_Keypad = (byte) 0x85;

}
