// Stand-in for React Native's ReactNativeHost. No JavaScript runs here: it builds one
// ReactApplicationContext holding the modules and view managers of getPackages(), asking each
// package object for both, as React Native's instance manager does.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    mReactContext.addNativeModule(module);
                }
                for (ViewManager viewManager : reactPackage.createViewManagers(mReactContext)) {
                    mReactContext.addViewManager(viewManager);
                }
            }
        }
        return mReactContext;
    }
}
