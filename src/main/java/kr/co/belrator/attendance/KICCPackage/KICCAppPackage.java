/*
 * Registers native code with React Native: the bridge calls createNativeModules to get a new list
 * holding one KICCAppModule bound to the given application context, and createViewManagers to get
 * no view managers.
 */
package kr.co.belrator.attendance.KICCPackage;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KICCAppPackage implements ReactPackage {
  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
    // A fresh mutable list is built on each call, so each request gets its own module instance.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new KICCAppModule(reactApplicationContext));
    return modules;
  }
  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {

    return Collections.emptyList();
  }
}
