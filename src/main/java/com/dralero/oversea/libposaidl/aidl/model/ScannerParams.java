/*
 * Configures a scan session: preview on or off, continuous scanning, front camera, a timeout and a
 * success beep. By default the preview is on, continuous scanning, front camera and beep are off,
 * and the timeout is 60 * 1000, which is 60000. Callers adjust these through the constructors or
 * the chained setters. The object travels as a Parcelable whose write and read order must match.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码参数
 */
public class ScannerParams implements Parcelable{

    /**
     * 是否显示预览
     */
    private boolean showPreview = true;

    /**
     * 一直扫码（一直扫码一直出结果）
     */
    private boolean persistScan = false;

    /**
     * 前摄像头
     */
    private boolean useFrontCamera = false;

    /**
     * 扫码超时时间
     */
    private long timeout = 60 * 1000;

    /**
     * 扫码成功提示音
     */
    private boolean beep = false;

    /**
     * Reads three boolean bytes, then the long timeout, then the beep byte, mirroring
     * writeToParcel. Because the long sits between byte slots, moving a field on only one side
     * misreads every value after it.
     */
    protected ScannerParams(Parcel in) {
        this.showPreview = in.readByte() != 0;
        this.persistScan = in.readByte() != 0;
        this.useFrontCamera = in.readByte() != 0;
        this.timeout = in.readLong();
        this.beep = in.readByte() != 0;
    }

    public static final Creator<ScannerParams> CREATOR = new Creator<ScannerParams>() {
        @Override
        public ScannerParams createFromParcel(Parcel in) {
            return new ScannerParams(in);
        }

        @Override
        public ScannerParams[] newArray(int size) {
            return new ScannerParams[size];
        }
    };

    public ScannerParams() {
    }

    /**
     * Changes only the timeout; every other field keeps its default.
     */
    public ScannerParams(long timeout) {
        this.timeout = timeout;
    }

    /**
     * The arguments come in the same order as the parcel layout.
     */
    public ScannerParams(boolean showPreview, boolean persistScan, boolean useFrontCamera, long timeout, boolean beep) {
        this.showPreview = showPreview;
        this.persistScan = persistScan;
        this.useFrontCamera = useFrontCamera;
        this.timeout = timeout;
        this.beep = beep;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public ScannerParams setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
        return this;
    }

    public boolean isPersistScan() {
        return persistScan;
    }

    public ScannerParams setPersistScan(boolean persistScan) {
        this.persistScan = persistScan;
        return this;
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public ScannerParams setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The value is stored unchecked, so zero or negative timeouts pass through unchanged.
     */
    public ScannerParams setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public boolean isBeep() {
        return beep;
    }

    public ScannerParams setBeep(boolean beep) {
        this.beep = beep;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 or 0, and the != 0 test turns it back into a boolean when
        // read.
        dest.writeByte((byte) (this.showPreview ? 1 : 0));
        dest.writeByte((byte) (this.persistScan ? 1 : 0));
        dest.writeByte((byte) (this.useFrontCamera ? 1 : 0));
        dest.writeLong(this.timeout);
        dest.writeByte((byte) (this.beep ? 1 : 0));
    }
}
