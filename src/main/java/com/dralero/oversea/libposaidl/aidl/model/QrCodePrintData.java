/*
 * Holds a QR code payload with its printed width, error-correction level and alignment, and
 * carries them between processes as a Parcelable. The four ERROR_LEVEL constants name level codes
 * 1 to 4, with M as the default. The constructors and setters store any int without checking it
 * against those codes. writeToParcel and the Parcel constructor share the order payload, width,
 * level, alignment.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QrCodePrintData implements Parcelable {

    /**
     * 二维码数据
     */
    private String mQRCode;
    /**
     * 二维码宽度
     */
    private int mQrWidth;
    /**
     * Codes rise from L to H, so a larger number names a stronger correction level.
     */
    public static final int ERROR_LEVEL_L = 1;
    public static final int ERROR_LEVEL_M = 2;
    public static final int ERROR_LEVEL_Q = 3;
    public static final int ERROR_LEVEL_H = 4;
    /**
     * 错误等级
     */
    private int mErrorCorrectingLevel = ERROR_LEVEL_M;

    /**
     * 打印的位置
     */
    private int mItemAlign = 1;

    public QrCodePrintData() {
    }

    /**
     * Reads payload, width, level and alignment, the same order writeToParcel uses.
     */
    protected QrCodePrintData(Parcel in) {
        this.mQRCode = in.readString();
        this.mQrWidth = in.readInt();
        this.mErrorCorrectingLevel = in.readInt();
        this.mItemAlign = in.readInt();
    }

    public static final Creator<QrCodePrintData> CREATOR = new Creator<QrCodePrintData>() {
        @Override
        public QrCodePrintData createFromParcel(Parcel in) {
            return new QrCodePrintData(in);
        }

        @Override
        public QrCodePrintData[] newArray(int size) {
            return new QrCodePrintData[size];
        }
    };

    /**
     * Width stays 0, the level stays ERROR_LEVEL_M (2) and alignment stays 1.
     */
    public QrCodePrintData(String QRCode) {
        this.mQRCode = QRCode;
    }

    public QrCodePrintData(String QRCode, int qrWidth, int errorCorrectingLevel, int align) {
        this.mQRCode = QRCode;
        this.mQrWidth = qrWidth;
        this.mErrorCorrectingLevel = errorCorrectingLevel;
        this.mItemAlign = align;
    }

    public String getmQRCode() {
        return mQRCode;
    }

    public QrCodePrintData setmQRCode(String mQRCode) {
        this.mQRCode = mQRCode;
        return this;
    }

    public int getmQrWidth() {
        return mQrWidth;
    }

    public QrCodePrintData setmQrWidth(int mQrWidth) {
        this.mQrWidth = mQrWidth;
        return this;
    }

    public int getmErrorCorrectingLevel() {
        return mErrorCorrectingLevel;
    }

    /**
     * Values outside 1 to 4 are stored unchanged.
     */
    public QrCodePrintData setmErrorCorrectingLevel(int mErrorCorrectingLevel) {
        this.mErrorCorrectingLevel = mErrorCorrectingLevel;
        return this;
    }

    public int getmItemAlign() {
        return mItemAlign;
    }

    public QrCodePrintData setmItemAlign(int mItemAlign) {
        this.mItemAlign = mItemAlign;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mQRCode);
        dest.writeInt(this.mQrWidth);
        dest.writeInt(this.mErrorCorrectingLevel);
        dest.writeInt(this.mItemAlign);
    }
}
