// Stand-in for the USB camera library's DeviceFilter: the usb-device entries of an XML resource
// (class, subclass, vendor-id, product-id when given), matched against a device.
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {
    private final int mClass;
    private final int mSubclass;
    private final int mVendorId;
    private final int mProductId;

    private DeviceFilter(XmlResourceParser parser) {
        mClass = parser.getAttributeIntValue(null, "class", -1);
        mSubclass = parser.getAttributeIntValue(null, "subclass", -1);
        mVendorId = parser.getAttributeIntValue(null, "vendor-id", -1);
        mProductId = parser.getAttributeIntValue(null, "product-id", -1);
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return filters;
    }

    public boolean matches(UsbDevice device) {
        return (mClass < 0 || mClass == device.getDeviceClass())
                && (mSubclass < 0 || mSubclass == device.getDeviceSubclass())
                && (mVendorId < 0 || mVendorId == device.getVendorId())
                && (mProductId < 0 || mProductId == device.getProductId());
    }
}
