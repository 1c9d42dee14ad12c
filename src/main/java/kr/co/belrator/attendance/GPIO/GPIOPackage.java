/*
 * Registers one GPIOModule built on the given React application context as this package's only
 * native module, with no view managers, so React Native can expose pin control to JavaScript once
 * the package is listed by the host.
 */
package kr.co.belrator.attendance.GPIO;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GPIOPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {

        List<NativeModule> modules = new ArrayList<>();
        modules.add(new GPIOModule(reactApplicationContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        // This package provides no native UI components.
        return Collections.emptyList();
    }

}
