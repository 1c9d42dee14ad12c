/*
 * Registers the KISAgent module with React Native: createNativeModules returns a new list with one
 * KISAgentModule, whose constructor also hooks it into activity results, and createViewManagers
 * returns no view managers.
 */
package kr.co.belrator.attendance.KISPackage;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KISAppPackage implements ReactPackage {
    @Override
    @NonNull
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new KISAgentModule(reactApplicationContext));
        return modules;
    }
    @Override
    @NonNull
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        // No native views are provided, so an empty list is enough.
        return Collections.emptyList();
    }
}
