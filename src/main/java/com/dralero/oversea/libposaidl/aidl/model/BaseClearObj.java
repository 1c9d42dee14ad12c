package com.dralero.oversea.libposaidl.aidl.model;

/**
 * Subclasses implement clear(), which may throw any exception.
 */
public abstract class BaseClearObj {

    public abstract void clear() throws Exception;
}
