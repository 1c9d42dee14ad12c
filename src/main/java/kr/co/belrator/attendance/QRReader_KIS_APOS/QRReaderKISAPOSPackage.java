/*
 * Registers a single QRReaderKISAPOSModule with React Native and no view managers. The module is
 * bound to the application context that React Native passes in.
 */
package kr.co.belrator.attendance.QRReader_KIS_APOS;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QRReaderKISAPOSPackage implements ReactPackage {

    @Override
    @NonNull
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new module is built for each call, tied to the context given in that call.
        modules.add(new QRReaderKISAPOSModule(reactContext));

        return modules;
    }

    @Override
    @NonNull
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
