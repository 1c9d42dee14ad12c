/*
 * Carries one text item and its alignment across a Binder call as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, text then alignment, or a read shifts
 * every field.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of text for the printer queue. Alignment starts at 1 like the other print items.
 */
public class TextPrintData implements Parcelable {

    /**
     * 打印的文本
     */
    private String text;

    /**
     * 打印的位置
     */
    private int mItemAlign = 1;

    public TextPrintData(String text) {
        this.text = text;
    }

    /**
     * Read as text, align, matching writeToParcel.
     */
    protected TextPrintData(Parcel in) {
        this.text = in.readString();
        // Read after the text because writeToParcel writes the text first.
        this.mItemAlign = in.readInt();
    }

    /**
     * Android unparcels through this static field, which must be named CREATOR.
     */
    public static final Creator<TextPrintData> CREATOR = new Creator<TextPrintData>() {
        @Override
        public TextPrintData createFromParcel(Parcel in) {
            return new TextPrintData(in);
        }

        @Override
        public TextPrintData[] newArray(int size) {
            return new TextPrintData[size];
        }
    };

    public String getText() {
        return text;
    }

    public TextPrintData setItemAlign(int itemAlign) {
        this.mItemAlign = itemAlign;
        // Returns this so the call can be chained onto construction.
        return this;
    }

    @Override
    public int describeContents() {
        // 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.mItemAlign);
    }
}
