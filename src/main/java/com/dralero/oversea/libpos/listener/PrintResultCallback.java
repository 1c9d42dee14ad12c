package com.dralero.oversea.libpos.listener;

/**
 * <pre>
 * 功能：只是另起一个名字
 * </pre>
 * 
 */
public interface PrintResultCallback<T> extends ResultCallback<T>{

}
