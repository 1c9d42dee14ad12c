/*
 * Registers the QRReader module with React Native: createNativeModules returns a new list holding
 * one QRReaderModule, and createViewManagers returns an empty list.
 */
package kr.co.belrator.attendance.QRReader;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QRReaderPackage implements ReactPackage {

    @Override
    @NonNull
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        // Each module instance has its own fields, but the serial port in QRReaderModule is static
        // and shared by all of them.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new QRReaderModule(reactApplicationContext));
        return modules;
    }
    @Override
    @NonNull
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {

        return Collections.emptyList();
    }
}
