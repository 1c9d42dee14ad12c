package com.dralero.oversea.libpos.listener;

/**
 * <pre>
 * 功能：初始化回调接口
 * </pre>
 * 
 */
public interface InitResultCallback<T> extends ResultCallback<T>{

}
