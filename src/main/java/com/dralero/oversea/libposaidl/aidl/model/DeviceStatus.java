/*
 * Reports the outcome of a device check as a success flag, a message and a numeric code, and
 * passes it between processes as a Parcelable. The fields are public and also have chained
 * setters, so both routes change the same state.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备检测结果
 */
public class DeviceStatus implements Parcelable {

    /**
     * 检测结果
     */
    public boolean result;

    /**
     * 结果描述
     */
    public String msg;

    /**
     * 状态码
     */
    public int code;

    /**
     * This is the only public constructor, so callers must supply all three values.
     */
    public DeviceStatus(boolean result, String msg, int code) {
        this.result = result;
        this.msg = msg;
        this.code = code;
    }

    /**
     * Private because only CREATOR builds instances from a Parcel. The flag arrives as a byte, and
     * any nonzero byte reads as true.
     */
    private DeviceStatus(Parcel in) {
        this.result = in.readByte() != 0;
        this.msg = in.readString();
        this.code = in.readInt();
    }

    public static final Creator<DeviceStatus> CREATOR = new Creator<DeviceStatus>() {
        @Override
        public DeviceStatus createFromParcel(Parcel in) {
            return new DeviceStatus(in);
        }

        @Override
        public DeviceStatus[] newArray(int size) {
            return new DeviceStatus[size];
        }
    };

    public boolean isResult() {
        return result;
    }

    public DeviceStatus setResult(boolean result) {
        this.result = result;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public DeviceStatus setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getCode() {
        return code;
    }

    public DeviceStatus setCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false, and the reading side's != 0
        // test restores it.
        dest.writeByte((byte) (this.result ? 1 : 0));
        dest.writeString(this.msg);
        dest.writeInt(this.code);
    }
}
