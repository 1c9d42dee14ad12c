/*
 * Registers the receipt-printer module with React Native so that JavaScript can call it. It
 * supplies one native module and no view managers.
 */
package kr.co.belrator.attendance.receiptPrinter_21_5.receipt;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Receipt21_5Package implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // A new module instance is created for each context passed in.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new Receipt21_5Module(reactContext));

    return modules;
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
