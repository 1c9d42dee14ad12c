/*
 * A React Native manager that exposes UVCView to JavaScript as "UVCView" and maps its native event
 * names to JS prop names. It keeps the view it created most recently, so that
 * reconnectThermalCamera, getDataInterval and onDestroy can act on it. It passes the package
 * object to each view as that view's frame listener.
 */
package kr.co.belrator.attendance.uvcPackage;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class UVCViewManager extends SimpleViewManager<UVCView> {
    public static final String REACT_CLASS = "UVCView";

    private final static int COMMAND_TEST = 1;

    private Context mCallerContext;
    /**
     * Only the latest instance is kept; each createViewInstance replaces it.
     */
    private UVCView mView = null;
    private UVCAppPackage mParent;

    public UVCViewManager(Context context, UVCAppPackage parent) {
        mCallerContext = context;
        mParent = parent;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Keys are the event names that UVCView emits, and registrationName gives the JS prop that
        // receives each one.
        return MapBuilder.<String, Object>builder()
                .put("changeConnect", MapBuilder.of("registrationName", "onConnectChanged"))
                .put("receivedDataInterval", MapBuilder.of("registrationName", "onReceivedDataInterval"))
                .build();
    }

    public void reconnectThermalCamera() {
        // 변수 검사
        checkView();
        mView.reconnectThermalCamera();
    }

    public int getDataInterval() {
        checkView();
        return mView.getDataInterval();
    }

    public void onDestroy() {
        Log.d("UVCViewManager", "UVCViewManager - onDestroy()");
        // 변수 검사
        checkView();
        mView.onStop();
    }

    /**
     * Throws IllegalArgumentException before any view has been created; otherwise always returns
     * true.
     */
    private boolean checkView() {
        if(mView == null) {
            throw new IllegalArgumentException("mView는 null일 수 없습니다!!!");
        }

        return true;
    }

    @NonNull
    @Override
    protected UVCView createViewInstance(@NonNull ThemedReactContext themedReactContext) {
        // mParent becomes the view's IUVCViewManager listener and receives every preview frame.
        mView = new UVCView(themedReactContext, mParent);
        Log.d("UVCViewManager", "UVCViewManager - createViewInstance()");

        return mView;
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
