// Stand-in for the USB camera library's USBMonitor, over Android's UsbManager: attach and detach
// broadcasts reach the listener, the device list is filtered by a DeviceFilter, and a permission
// request connects a device whose permission is held or cancels it.
package com.serenegiant.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class USBMonitor {
    private final Context mContext;
    private final OnDeviceConnectListener mListener;
    private final UsbManager mUsbManager;
    private final Map<String, UsbControlBlock> mConnected = new ConcurrentHashMap<>();
    private boolean mRegistered;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** One connection to a device, from onConnect until onDisconnect. */
    public static final class UsbControlBlock {
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                mListener.onAttach(device);
            } else {
                UsbControlBlock ctrlBlock = mConnected.remove(device.getDeviceName());
                if (ctrlBlock != null) {
                    mListener.onDisconnect(device, ctrlBlock);
                }
                mListener.onDettach(device);
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mListener = listener;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public synchronized void register() {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            mRegistered = true;
        }
    }

    public synchronized void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    public synchronized boolean isRegistered() {
        return mRegistered;
    }

    public void destroy() {
        unregister();
        mConnected.clear();
    }

    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (filter == null || filter.matches(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * A device without permission gets onCancel at once in this stub, unlike the library, which
     * asks the user through UsbManager.requestPermission and connects after the grant.
     */
    public void requestPermission(UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            // This block opens no UsbDeviceConnection, unlike the library's, which opens the
            // device when it is made.
            UsbControlBlock ctrlBlock = new UsbControlBlock();
            mConnected.put(device.getDeviceName(), ctrlBlock);
            mListener.onConnect(device, ctrlBlock, true);
        } else {
            mListener.onCancel(device);
        }
    }
}
