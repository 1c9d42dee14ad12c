/*
 * Describes the look of a pair of bottom buttons, a cancel button and a function button. It holds
 * normal and pressed background colours as strings, plus a height, a text size and a text colour.
 * Every field starts with a default, so a no-argument instance is already complete, and callers
 * override only what they need through the chained setters. The object crosses processes as a
 * Parcelable, and writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 底部按钮定制数据
 */
public class BottomButtonStyle implements Parcelable{

    /**
     * 取消按钮的常态背景色
     */
    private String cancelNormalColor = "#7B7B81";
    /**
     * 取消按钮的按下背景色
     */
    private String cancelPressedColor = "#6E6DAA";
    /**
     * 功能按钮的常态背景色
     */
    private String functionNormalColor = "#49469F";
    /**
     * 功能按钮的按下背景色
     */
    private String functionPressedColor = "#33316F";

    /**
     * 底部按钮高度
     */
    private int height = 50;

    /**
     * 底部按钮的字体大小
     */
    private int textSize = 18;

    /**
     * 底部按钮的文字颜色
     */
    private String textColor = "#FFFFFF";

    /**
     * Keeps every default declared on the fields.
     */
    public BottomButtonStyle() {
    }

    /**
     * Reads four colour strings, then height and text size as ints, then the text colour string.
     * This matches writeToParcel; a mismatch would read strings from int slots and the reverse.
     */
    protected BottomButtonStyle(Parcel in) {
        this.cancelNormalColor = in.readString();
        this.cancelPressedColor = in.readString();
        this.functionNormalColor = in.readString();
        this.functionPressedColor = in.readString();
        this.height = in.readInt();
        this.textSize = in.readInt();
        this.textColor = in.readString();
    }

    public static final Creator<BottomButtonStyle> CREATOR = new Creator<BottomButtonStyle>() {
        @Override
        public BottomButtonStyle createFromParcel(Parcel in) {
            return new BottomButtonStyle(in);
        }

        @Override
        public BottomButtonStyle[] newArray(int size) {
            return new BottomButtonStyle[size];
        }
    };

    public String getCancelNormalColor() {
        return cancelNormalColor;
    }

    /**
     * Colour strings are stored as given; nothing in this class parses or checks them.
     */
    public BottomButtonStyle setCancelNormalColor(String cancelNormalColor) {
        this.cancelNormalColor = cancelNormalColor;
        return this;
    }

    public String getCancelPressedColor() {
        return cancelPressedColor;
    }

    public BottomButtonStyle setCancelPressedColor(String cancelPressedColor) {
        this.cancelPressedColor = cancelPressedColor;
        return this;
    }

    public String getFunctionNormalColor() {
        return functionNormalColor;
    }

    public BottomButtonStyle setFunctionNormalColor(String functionNormalColor) {
        this.functionNormalColor = functionNormalColor;
        return this;
    }

    public String getFunctionPressedColor() {
        return functionPressedColor;
    }

    public BottomButtonStyle setFunctionPressedColor(String functionPressedColor) {
        this.functionPressedColor = functionPressedColor;
        return this;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Height and text size accept any int, including zero or negative values.
     */
    public BottomButtonStyle setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public BottomButtonStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public String getTextColor() {
        return textColor;
    }

    public BottomButtonStyle setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The text colour is written last, after the two ints, not beside the other colours. Any new
     * field must go in at the same position in both this method and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cancelNormalColor);
        dest.writeString(this.cancelPressedColor);
        dest.writeString(this.functionNormalColor);
        dest.writeString(this.functionPressedColor);
        dest.writeInt(this.height);
        dest.writeInt(this.textSize);
        dest.writeString(this.textColor);
    }
}
