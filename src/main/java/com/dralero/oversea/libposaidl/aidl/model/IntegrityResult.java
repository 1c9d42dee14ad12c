/*
 * Records the integrity status of three keys as int codes and sums them up through success(). Each
 * status starts as KEY_NOT_EXIST and is replaced through the chained setters. The object travels
 * as a Parcelable, with the three ints written and read in one shared order. success() counts only
 * INTEGRITY_FAILED as a failure.
 */
package com.dralero.oversea.libposaidl.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 密钥完整性检测结果
 */
public class IntegrityResult implements Parcelable{

    /**
     * This is the starting status for all three keys until a setter replaces it.
     */
    public static final int KEY_NOT_EXIST = -99;

    public static final int INTEGRITY_FAILED = -1;

    public static final int INTEGRITY_SUCCESS = 0;

    /**
     *  密钥完整性
     */
    private int kisvanKeyIntegrity = KEY_NOT_EXIST;

    /**
     *  DIK0密钥完整性
     */
    private int kisvanDIK0Integrity = KEY_NOT_EXIST;

    /**
     *  PMK密钥完整性
     */
    private int KisvanPMKIntegrity = KEY_NOT_EXIST;

    public IntegrityResult() {
    }

    /**
     * Reads key, DIK0 and PMK status in that order, matching writeToParcel.
     */
    protected IntegrityResult(Parcel in) {
        this.kisvanKeyIntegrity = in.readInt();
        this.kisvanDIK0Integrity = in.readInt();
        this.KisvanPMKIntegrity = in.readInt();
    }

    public static final Creator<IntegrityResult> CREATOR = new Creator<IntegrityResult>() {
        @Override
        public IntegrityResult createFromParcel(Parcel in) {
            return new IntegrityResult(in);
        }

        @Override
        public IntegrityResult[] newArray(int size) {
            return new IntegrityResult[size];
        }
    };

    public int getKisvanKeyIntegrity() {
        return kisvanKeyIntegrity;
    }

    public IntegrityResult setKisvanKeyIntegrity(int kisvanKeyIntegrity) {
        this.kisvanKeyIntegrity = kisvanKeyIntegrity;
        return this;
    }

    public int getKisvanDIK0Integrity() {
        return kisvanDIK0Integrity;
    }

    public IntegrityResult setKisvanDIK0Integrity(int kisvanDIK0Integrity) {
        this.kisvanDIK0Integrity = kisvanDIK0Integrity;
        return this;
    }

    public int getKisvanPMKIntegrity() {
        return KisvanPMKIntegrity;
    }

    /**
     * Any int is stored, not only the three constants.
     */
    public IntegrityResult setKisvanPMKIntegrity(int kisvanPMKIntegrity) {
        KisvanPMKIntegrity = kisvanPMKIntegrity;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fails only on an explicit INTEGRITY_FAILED, so KEY_NOT_EXIST and any other code pass. For
     * example, a fresh object with all three at -99 returns true, while key 0, DIK0 -1 and PMK 0
     * returns false.
     */
    public boolean success() {
        return kisvanKeyIntegrity != INTEGRITY_FAILED
                &&  kisvanDIK0Integrity != INTEGRITY_FAILED
                && KisvanPMKIntegrity != INTEGRITY_FAILED;
    }

    @Override
    public String toString() {
        return "IntegrityResult{" +
                ", kisvanKeyIntegrity=" + kisvanKeyIntegrity +
                ", kisvanDIK0Integrity=" + kisvanDIK0Integrity +
                ", kisvanPMKIntegrity=" + KisvanPMKIntegrity +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kisvanKeyIntegrity);
        dest.writeInt(this.kisvanDIK0Integrity);
        dest.writeInt(this.KisvanPMKIntegrity);
    }
}
