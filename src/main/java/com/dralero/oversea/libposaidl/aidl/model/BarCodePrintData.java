/*
 * Holds the content, size, symbology code and alignment of one barcode to print, and carries them
 * between processes through Android's Parcelable mechanism. Callers build an instance with a
 * constructor or with the chained setters, each of which returns this. writeToParcel flattens the
 * five fields, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BarCodePrintData implements Parcelable{

    /**
     * 尺寸
     *  */
    private int width;
    private int height;

    /**
     * 打印的数据
     */
    private String barcodeContent;

    /**
     * 码制
     */
    private int barcodeType;

    /**
     * 打印的位置
     */
    private int mItemAlign = 1;


    public BarCodePrintData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: content, width, height,
     * type, align. Reordering only one side shifts every later value into the wrong field.
     */
    protected BarCodePrintData(Parcel in) {
        this.barcodeContent = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.barcodeType = in.readInt();
        this.mItemAlign = in.readInt();
    }

    public static final Creator<BarCodePrintData> CREATOR = new Creator<BarCodePrintData>() {
        @Override
        public BarCodePrintData createFromParcel(Parcel in) {
            return new BarCodePrintData(in);
        }

        @Override
        public BarCodePrintData[] newArray(int size) {
            return new BarCodePrintData[size];
        }
    };

    /**
     * Only the content is set here. width, height and barcodeType stay 0, and alignment keeps its
     * default of 1.
     */
    public BarCodePrintData(String barcodeContent) {
        this.barcodeContent = barcodeContent;
    }

    /**
     * barcodeType is not set and stays 0, so the symbology is whatever code 0 selects on the
     * printing side.
     */
    public BarCodePrintData(String barcodeContent, int width, int height, int align) {
        this.barcodeContent = barcodeContent;
        this.width = width;
        this.height = height;
        this.mItemAlign = align;
    }

    public BarCodePrintData(String barcodeContent, int width, int height, int type, int align) {
        this.barcodeContent = barcodeContent;
        this.width = width;
        this.height = height;
        this.barcodeType = type;
        this.mItemAlign = align;
    }

    public String getBarcodeContent() {
        return barcodeContent;
    }

    public BarCodePrintData setBarcodeContent(String barcodeContent) {
        this.barcodeContent = barcodeContent;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public BarCodePrintData setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public BarCodePrintData setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    public BarCodePrintData setBarcodeType(int barcodeType) {
        this.barcodeType = barcodeType;
        return this;
    }

    public int getmItemAlign() {
        return mItemAlign;
    }

    public BarCodePrintData setmItemAlign(int mItemAlign) {
        this.mItemAlign = mItemAlign;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor. writeString also accepts null, so a null
     * barcodeContent arrives as null after readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barcodeContent);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(barcodeType);
        dest.writeInt(mItemAlign);
    }
}
