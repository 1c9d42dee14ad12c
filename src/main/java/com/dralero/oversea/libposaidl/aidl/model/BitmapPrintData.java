/*
 * Carries encoded image bytes plus the width, height and alignment used to print them, as a
 * Parcelable. The one-argument constructor derives width and height by decoding the bytes. The
 * four-argument constructor and the chained setters take those values as given and never compare
 * them with the image. writeToParcel and the Parcel constructor, reached via CREATOR, must keep
 * one field order.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapPrintData implements Parcelable {

    /**
     * 位图数据
     */
    private byte[] mBitmap;

    /**
     * 位图宽度
     */
    private int mWidth;

    /**
     * 位图高度
     */
    private int mHeight;

    /**
     * 打印的位置
     */
    private int mItemAlign = 1;

    /**
     * 空的构造器
     */
    public BitmapPrintData() {
    }

    /**
     * The order is bytes, align, width, height. This differs from the field declaration order but
     * matches writeToParcel, so both sides must change together.
     */
    protected BitmapPrintData(Parcel in) {
        this.mBitmap = in.createByteArray();
        this.mItemAlign = in.readInt();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    public static final Creator<BitmapPrintData> CREATOR = new Creator<BitmapPrintData>() {
        @Override
        public BitmapPrintData createFromParcel(Parcel in) {
            return new BitmapPrintData(in);
        }

        @Override
        public BitmapPrintData[] newArray(int size) {
            return new BitmapPrintData[size];
        }
    };

    /**
     * 普通构造器，自动获取bitmap参数
     * @param bitmap
     */
    public BitmapPrintData(byte[] bitmap) {
        // Only the array reference is stored, so later changes to the caller's array show up here.
        this.mBitmap = bitmap;
        // The whole image is decoded only to read its size. The bytes must be non-null and
        // decodable, because decodeByteArray returns null for data it cannot decode and the next
        // line would then throw.
        Bitmap mBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        this.mWidth = mBitmap.getWidth();
        this.mHeight = mBitmap.getHeight();
    }

    /**
     * 普通构造器，自定义bitmap参数
     * @param bitmap
     * @param mItemAlign
     * @param mWidth
     * @param mHeight
     */
    public BitmapPrintData(byte[] bitmap, int mItemAlign, int mWidth, int mHeight) {
        // Width and height are kept exactly as passed, with no check against the encoded image.
        this.mBitmap = bitmap;
        this.mItemAlign = mItemAlign;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    public byte[] getmBitmap() {
        return mBitmap;
    }

    public BitmapPrintData setmBitmap(byte[] mBitmap) {
        this.mBitmap = mBitmap;
        return this;
    }

    public int getmItemAlign() {
        return mItemAlign;
    }

    public BitmapPrintData setmItemAlign(int mItemAlign) {
        this.mItemAlign = mItemAlign;
        return this;
    }

    public int getmWidth() {
        return mWidth;
    }

    public BitmapPrintData setmWidth(int mWidth) {
        this.mWidth = mWidth;
        return this;
    }

    public int getmHeight() {
        return mHeight;
    }

    public BitmapPrintData setmHeight(int mHeight) {
        this.mHeight = mHeight;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray records the length before the bytes, so createByteArray restores an array
        // of the same size, or null if null was written.
        dest.writeByteArray(this.mBitmap);
        dest.writeInt(this.mItemAlign);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }
}
