/*
 * Holds constants for integrity checks: the package names of two apps, the directory used for
 * integrity data, and result codes that report which app passed the check.
 */
package com.dralero.oversea.libposaidl.constant;

import android.os.Environment;

import java.io.File;

/**
 * 完整性常量信息
 */
public class IntegrityConstant {

    public static class Path {

        public static final String PKG_ADAPTER = "com.dralero.oversea.posadapter";
        public static final String PKG_CPAY = "com.dralero.smartposservice";

        /**
         * Built from the external storage path when the Path class is first initialized, so it
         * reflects storage at that moment.
         */
        public static final String INTEGRITY_ROOT = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "Integrity";
    }


    public static class AppCode {

        /**
         * 所有应用校验成功
         */
        public static final int SUCCESS = 0x199;

        /**
         * 中转应用不合法
         */
        public static final int ADAPTER_FAILED = 0x19a;

        /**
         * CPAY应用不合法
         */
        public static final int CPAY_FAILED = 0x19b;

        /**
         * 所有应用皆不合法
         */
        public static final int ALL_FAILED = 0x19c;

    }

}
