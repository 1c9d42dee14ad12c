package com.dralero.oversea.libpos.listener;

/**
 * 显示界面回调
 * 
 */
public interface ShowViewCallback<T> extends ResultCallback<T>{


    /**
     * 当显示等待输入框（比如输入卡号，金额），超时时间到（TimeOut），回调返回超时信息
     */
    void onTimeout();
}
