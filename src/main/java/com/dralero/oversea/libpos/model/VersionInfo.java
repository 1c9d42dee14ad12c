/*
 * Holder for three version strings that are set once in the constructor and then read through
 * getters.
 */
package com.dralero.oversea.libpos.model;

import androidx.annotation.Keep;

@Keep
public class VersionInfo {

    /**
     * The single constructor assigns all three fields, so these initial values are always
     * replaced, even by null arguments.
     */
    private String libPosVersion = "1.0.0";
    private String adapterVersion = "1.0.0";
    private String smartPosVersion = "1.0.0";

    public VersionInfo(String libPosVersion, String adapterVersion, String smartPosVersion) {
        this.libPosVersion = libPosVersion;
        this.adapterVersion = adapterVersion;
        this.smartPosVersion = smartPosVersion;
    }

    public String getLibPosVersion() {
        return libPosVersion;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public String getSmartPosVersion() {
        return smartPosVersion;
    }
}
