package com.dralero.oversea.libpos.listener;

import com.dralero.oversea.libposaidl.aidl.listener.InputNumberListener;

/**
 *
 * 功能：数字键盘输入监听的基类
 * 
 */
public abstract class IShowInputNumberEvent extends InputNumberListener.Stub{
}
