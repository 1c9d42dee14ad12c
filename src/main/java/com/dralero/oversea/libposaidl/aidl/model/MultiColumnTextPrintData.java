/*
 * Groups one row of text columns for printing: an array of width ratios and an array of
 * TextPrintData entries, sent between processes as a Parcelable. Nothing here checks that the two
 * arrays have the same length or what the ratios add up to. writeToParcel nests each TextPrintData
 * through that class's own Parcelable code, so its write and read order also shapes this object's
 * parcel.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiColumnTextPrintData implements Parcelable {

    /**
     * 数据列宽度比例
     */
    private float[] scale;

    /**
     * 文本打印的数据和数据参数
     */
    private TextPrintData[] mTextPrintItemParam;

    public MultiColumnTextPrintData() {

    }

    /**
     * Both arrays are stored by reference, so later changes by the caller show through.
     */
    public MultiColumnTextPrintData(float[] scale, TextPrintData[] mTextPrintItemParam) {
        this.scale = scale;
        this.mTextPrintItemParam = mTextPrintItemParam;
    }

    /**
     * Reads the ratios first, then rebuilds each column with TextPrintData.CREATOR. An array
     * written as null comes back as null.
     */
    protected MultiColumnTextPrintData(Parcel in) {
        scale = in.createFloatArray();
        mTextPrintItemParam = in.createTypedArray(TextPrintData.CREATOR);
    }

    public static final Creator<MultiColumnTextPrintData> CREATOR = new Creator<MultiColumnTextPrintData>() {
        @Override
        public MultiColumnTextPrintData createFromParcel(Parcel in) {
            return new MultiColumnTextPrintData(in);
        }

        @Override
        public MultiColumnTextPrintData[] newArray(int size) {
            return new MultiColumnTextPrintData[size];
        }
    };

    public float[] getScale() {
        return scale;
    }

    public MultiColumnTextPrintData setScale(float[] scale) {
        this.scale = scale;
        return this;
    }

    public TextPrintData[] getmTextPrintItemParam() {
        return mTextPrintItemParam;
    }

    public MultiColumnTextPrintData setmTextPrintItemParam(TextPrintData[] mTextPrintItemParam) {
        this.mTextPrintItemParam = mTextPrintItemParam;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(this.scale);
        // writeTypedArray passes flags on to each element's writeToParcel and marks null elements,
        // which createTypedArray restores as null entries.
        dest.writeTypedArray(this.mTextPrintItemParam, flags);
    }
}
