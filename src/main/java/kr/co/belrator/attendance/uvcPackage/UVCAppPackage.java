/*
 * Builds the UVC native module and the view manager and links them by passing itself to both as
 * the listener. Frames from the view manager go to the module's setBytes, and the module's
 * reconnect, destroy and data-interval calls go to the view manager. The two references are filled
 * only when React Native calls createNativeModules and createViewManagers. The check methods throw
 * IllegalArgumentException if forwarding happens before then.
 */
package kr.co.belrator.attendance.uvcPackage;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * UVCAppModule과 UVCViewManager를 생성하고 둘 사이의 호출을 연결하는 Package
 */
public class UVCAppPackage implements ReactPackage, IUVCViewManager, IUVCModule {
    private Activity mActivity = null;
    private UVCAppModule mModule = null;
    private UVCViewManager mUIManager = null;

    /**
     * UVCViewManager에서 받은 프레임 데이터를 UVCAppModule에 넘긴다
     * @param buffer 프레임 데이터
     */
    @Override
    public void onFrame(ByteBuffer buffer) {
        // Throws before setBytes if no module has been created yet.
        checkModule();
        mModule.setBytes(buffer);
    }

    @Override
    public void onViewDestroyed() {
        checkUIManager();
        mUIManager.onDestroy();
    }

    @Override
    public void requestReconnect() {
        checkUIManager();
        mUIManager.reconnectThermalCamera();
    }

    @Override
    public int getDataInterval() {
        // UVCAppModule.getMinMaxValueByArea puts this value into its "dataInterval" result.
        return mUIManager.getDataInterval();
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Passing this as the listener routes the module's requestReconnect, onDestroy and
        // interval requests back here.
        mModule = new UVCAppModule(reactContext, this);
        modules.add(mModule);
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        List<ViewManager> manager = new ArrayList<>();
        mUIManager = new UVCViewManager(reactContext, this);
        manager.add(mUIManager);
        return manager;
    }

    private boolean checkModule() {
        if (mModule == null)
            throw new IllegalArgumentException("mModule이 Null일 수 없다");
        return true;
    }

    private boolean checkUIManager() {
        if (mUIManager == null)
            throw new IllegalArgumentException("mUIManager가 Null일 수 없다");
        return true;
    }
}
