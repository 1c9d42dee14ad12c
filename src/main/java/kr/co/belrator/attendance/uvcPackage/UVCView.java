/*
 * A React Native view that shows a 160x120 USB (UVC) thermal camera preview, passes each preview
 * frame to a listener and reports connection changes and a frame count to JavaScript. initialize
 * adds the texture view, creates the USBMonitor and camera handler, and registers the monitor.
 * When a device named ThermoCam160 attaches, onResume posts a device lookup that requests USB
 * permission, and the 5-second report timer restarts. onConnect then opens the handler, installs
 * the frame callback and starts the preview. onStop tears the handler, monitor and timer down and
 * nulls them, and onResume rebuilds any that are null.
 */
package kr.co.belrator.attendance.uvcPackage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.belrator.attendance.R;

public class UVCView extends LinearLayout {
    /**
     * Running total of frames received since construction; it is written on the frame-callback
     * thread and read on the timer thread and by callers of getDataInterval, hence volatile.
     */
    private volatile int mDataInterval = 0;
    private Timer intervalCheckTimer;
    private TimerTask intervalCheckTimerTask;

    /**
     * Value is the USB product name that every device callback and onResume compare against with
     * an exact, case-sensitive equals.
     */
    enum CameraType {
        Thermo160 ("ThermoCam160");
        public final String Value;
        CameraType(String str) {
            this.Value = str;
        }
    }

    private IUVCViewManager mListener;
    private UVCCameraHandler mCameraHandler;
    private USBMonitor mUSBMonitor;
    private CameraViewInterface mUVCCameraView;

    public UVCView(Context context, IUVCViewManager listener) {
        super(context);
        mListener = listener;
        initialize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("onLayout", String.format("changed: %s, left: %d, top: %d, right: %d, bottom: %d, width: %d, height: %d", changed, l, t, r, b, getWidth(), getHeight()));
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("onSizeChanged", String.format("w: %d, h: %d, oldw: %d, oldh: %d", w, h, oldw, oldh));
        super.onSizeChanged(w, h, oldw, oldh);
    }


    // 장치 변화에 대해 RN에 전송
    public void onConnectChange(boolean connected) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("isConnected", connected);
        // The cast requires this view's context to be a ReactContext, which holds when
        // UVCViewManager creates it; receiveEvent with getId() delivers the event to this view's
        // onConnectChanged prop.
        ReactContext reactContext = (ReactContext)getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "changeConnect", event);
    }

    public int getDataInterval() {
        return mDataInterval;
    }

    // 5초 인터벌로 카메라 데이터 인터벌 전송
    public void onReceivedDataInterval(int dataInterval) {
        Log.d("mDataInterval", String.format(Locale.getDefault(), "%d", mDataInterval));
        WritableMap event = Arguments.createMap();
        event.putInt("interval", dataInterval);
        ReactContext reactContext = (ReactContext)getContext();
        // Runs on the Timer thread; the manager maps "receivedDataInterval" to the JS prop
        // onReceivedDataInterval, and the value sent is the cumulative count, not a per-period
        // count.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "receivedDataInterval", event);
    }

    // 초기 설정용
    private boolean initialize() {
        Log.d("UVCView", "initialize!!!!");
        // 1. 자식 뷰 추가
        UVCCameraTextureView uvcCameraTextureView = new UVCCameraTextureView(getContext());
        // TODO 여기서 범위 설정
        uvcCameraTextureView.setAspectRatio(4.0/3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(uvcCameraTextureView, params);

        mUVCCameraView = uvcCameraTextureView;
        mUSBMonitor = new USBMonitor(getContext(), mOnDeviceConnectListener);

        // width: 160, height: 120
        mCameraHandler = UVCCameraHandler.createHandler(getActivity(getContext()), mUVCCameraView, 1, 160, 120, 12);
        // Registering starts delivery of attach and detach callbacks to mOnDeviceConnectListener.
        mUSBMonitor.register();

        return true;
    }

    public void startTimer() {
        intervalCheckTimer = new Timer();
        TimerTask task = createTask();
        // First report after 1000 ms, then every 5000 ms; each call makes a new Timer, so callers
        // cancel the old one first, as onAttach does with clearTimer.
        intervalCheckTimer.schedule(task, 1000, 5000);
    }

    private void clearTimer() {
        // Nulling after cancel makes repeated calls harmless.
        if(intervalCheckTimer != null) {
            intervalCheckTimer.cancel();
            intervalCheckTimer = null;
        }
    }

    private TimerTask createTask() {
        return new TimerTask() {
            public void run() {
                onReceivedDataInterval(mDataInterval);
            }
        };
    }

    // 초기 및 장치 연결 상태 발생 시 호출
    public boolean onResume(String productName) {
        // The work is queued to the UI thread, so the method returns true before any device lookup
        // or permission request happens.
        post(new Runnable() {
            @Override
            public void run() {
                if(mUSBMonitor == null) {
                    mUSBMonitor = new USBMonitor(getContext(), mOnDeviceConnectListener);
                    if(mUSBMonitor.isRegistered())
                        mUSBMonitor.unregister();
                    mUSBMonitor.register();
                }

                if(!mUSBMonitor.isRegistered())
                    mUSBMonitor.register();

                if(mCameraHandler == null) {
                    // width: 160, height: 120
                    mCameraHandler = UVCCameraHandler.createHandler(getActivity(getContext()), mUVCCameraView, 1, 160, 120, 12);
                }

                // Only the first filter from the device_filter resource is used; an empty filter
                // list would make get(0) throw.
                List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(getContext(), R.xml.device_filter);
                // 장치 리스트 가져오기
                List<UsbDevice> devices = mUSBMonitor.getDeviceList(deviceFilters.get(0));
                Log.d("devices", "");
                if(devices.size() > 0) {
                    UsbDevice device = null;

                    // Picks the first device whose product name equals productName exactly;
                    // devices without a name are skipped, and with no match nothing is requested.
                    for (int idx =0; idx < devices.size(); idx++) {
                        if(devices.get(idx).getProductName() != null) {
                            if (devices.get(idx).getProductName().equals(productName)) {
                                device = devices.get(idx);
                                break;
                            }
                        }
                    }
                    if(device != null)
                        mUSBMonitor.requestPermission(device);
                }
            }
        });

        return true;
    }

    public boolean onStop() {
        // If either object is already null, the method returns without cancelling the timer, so a
        // second call is a no-op.
        if(mCameraHandler == null)
            return true;

        if(mUSBMonitor == null)
            return true;

        // The handler is closed before it is released.
        mCameraHandler.close();

        mCameraHandler.release();
        mCameraHandler = null;

        if(mUSBMonitor.isRegistered()) {
            mUSBMonitor.unregister();
            // destroy is only called when the monitor was still registered.
            mUSBMonitor.destroy();
        }
        mUSBMonitor = null;
        clearTimer();

        return true;
    }

    /** 장치 이벤트 처리*/
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        // 연결 후 나타나는 메시지 처리
        @Override
        public void onAttach(UsbDevice usbDevice) {
            if(usbDevice.getProductName() != null) {
                if (usbDevice.getProductName().equals(CameraType.Thermo160.Value)) {
                    // Attach starts the permission flow, and the timer restart makes reports begin
                    // one second later.
                    onResume(CameraType.Thermo160.Value);
                    Log.d("UVCView", "onAttach - Thermo160!!!");
                    clearTimer();
                    startTimer();
                }
            }
        }

        @Override
        public void onConnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock, boolean b) {
            if(usbDevice.getProductName() != null) {
                if (usbDevice.getProductName().equals(CameraType.Thermo160.Value)) {
                    // A connection that arrives after onStop has nulled the handler is ignored.
                    if(mCameraHandler == null)
                        return;
                    mCameraHandler.open(usbControlBlock);
                    Log.d("UVCView", "onConnect - Thermo160!!!");
                    // RN에 장치 연결 상태 변화 알림
                    onConnectChange(true);
                    // The frame callback is installed before the preview starts, so the first
                    // frames are counted.
                    setPreviewFrameCallback();
                    startPreview();
                }
            }
        }

        @Override
        public void onDisconnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock) {
            if(usbDevice.getProductName() != null) {
                if (usbDevice.getProductName().equals(CameraType.Thermo160.Value)) {
                    // Only disconnect tells JS the camera is gone; detach and cancel tear down
                    // without an event.
                    onConnectChange(false);
                    onStop();
                }
            }
        }

        @Override
        public void onDettach(UsbDevice usbDevice) {
            if(usbDevice.getProductName() != null) {
                if (usbDevice.getProductName().equals(CameraType.Thermo160.Value)) {
                    onStop();
                }
            }
        }

        @Override
        public void onCancel(UsbDevice usbDevice) {
            if(usbDevice.getProductName() != null) {
                if (usbDevice.getProductName().equals(CameraType.Thermo160.Value)) {
                    onStop();
                }
            }
        }
    };

    // 프레임마다 리스너에 전달하고 수신 횟수 증가
    private void setPreviewFrameCallback() {
        final IFrameCallback iFrameCallback = new IFrameCallback() {
            @Override
            public void onFrame(ByteBuffer frame) {
                // Little-endian order is set before the listener reads any multi-byte values from
                // the frame.
                frame.order(ByteOrder.LITTLE_ENDIAN);
                synchronized(this) {
                    mListener.onFrame(frame);
                    // Counts every frame regardless of its content.
                    mDataInterval++;
                }
            }
        };
        mCameraHandler.setPreviewFrameCallback(iFrameCallback);
    }

    public void reconnectThermalCamera() {
        // onStop nulls the handler and monitor, so onResume recreates them; the report timer is
        // not restarted here.
        onStop();
        onResume(CameraType.Thermo160.Value);
    }

    private void startPreview() {
        SurfaceTexture surfaceTexture = mUVCCameraView.getSurfaceTexture();
        // The preview renders into a new Surface wrapping the texture view's SurfaceTexture.
        mCameraHandler.startPreview(new Surface(surfaceTexture));
    }

    // fragment가 아닌 view 내부에서 호출 가능하도록 재정의
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }
}
