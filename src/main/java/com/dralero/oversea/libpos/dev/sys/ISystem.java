package com.dralero.oversea.libpos.dev.sys;

import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;

/**
 * function list for system control.
 */

public interface ISystem {
    /**
     * install or upgrade application/system.
     *
     * @param path update file path.
     * @throws PosException
     */
    void install(String path, ResultCallback<Void> installCallback) throws PosException;

    /**
     * uninstall application.
     *
     * @param packageName package of the application to remove.
     * @throws PosException
     */
    void uninstall(String packageName, ResultCallback<Void> uninstallCallback) throws PosException;

    /**
     * turn on led light.
     *
     * @param index led index which want to turn on(red means index 0, blue means index 1).
     * @throws PosException
     */
    void lightOn(int index) throws PosException;

    /**
     * turn off led light.
     *
     * @param index led index which want to turn off(red means index 0, blue means index 1).
     * @throws PosException
     */
    void lightOff(int index) throws PosException;

    /**
     * make beep related functions.
     *
     * @param milliseconds beep time.
     * @throws PosException
     */
    void startBeep(long milliseconds) throws PosException;

    /**
     * stop beep related functions.
     *
     * @throws PosException
     */
    void stopBeep() throws PosException;

    /**
     * set pos system time.
     *
     * @param time time string should be like 2017-01-01 16:38:20
     * @throws PosException
     */
    void setupPosTime(String time) throws PosException;

    /**
     * control POS Control,such as power supply of Ethernet port.
     *
     * @param devType Ethernet power(1) or Ethernet(2)
     * @param control 0 means turn on, 1 means turn off
     */
    void powerControl(int devType, int control) throws PosException;

    /**
     * In SystemImp this returns the service result, -99 when no system binder is available, and -1
     * on a remote failure.
     */
    int ledControl(int param);

    /**
     * Same return rules as ledControl: the service result, -99 without a system binder, and -1 on
     * a remote failure.
     */
    int flashLed(int i);
}
