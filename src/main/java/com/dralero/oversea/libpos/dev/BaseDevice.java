/*
 * Empty superclass for device wrappers; its protected constructor limits creation to subclasses
 * and this package.
 */
package com.dralero.oversea.libpos.dev;

public class BaseDevice {

    protected BaseDevice() {

    }

}
