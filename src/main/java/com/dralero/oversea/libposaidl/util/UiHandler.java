/*
 * Handler that holds its Context only weakly, so the handler itself does not keep that Context
 * alive.
 */
package com.dralero.oversea.libposaidl.util;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 自定义UIHandler
 */

public class UiHandler<T extends Context> extends Handler {

    private WeakReference<T>  mWeakRef;

    public UiHandler(T context) {
        super();
        mWeakRef=new WeakReference<T>(context);
    }

    public T getRef(){
        // Returns null once the Context has been collected.
        return mWeakRef!=null ? mWeakRef.get():null;
    }



}
