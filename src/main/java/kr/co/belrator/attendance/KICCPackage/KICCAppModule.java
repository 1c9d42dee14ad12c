/*
 * Offers KISAgentModule's behavior a second time under its own bridge name; every bridge method is
 * inherited.
 */
package kr.co.belrator.attendance.KICCPackage;

import com.facebook.react.bridge.ReactApplicationContext;

import kr.co.belrator.attendance.KISPackage.KISAgentModule;

/**
 * Bridge module exposed to JavaScript as "KICCApp". It calls the KICC payment app the same way
 * KISAgentModule calls other apps: an intent for a result, settled through a promise.
 */
public class KICCAppModule extends KISAgentModule {

    public KICCAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module by this name, which must differ from the parent's for
        // both to be registered.
        return "KICCApp";
    }
}
