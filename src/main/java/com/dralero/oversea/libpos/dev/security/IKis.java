package com.dralero.oversea.libpos.dev.security;

import com.dralero.oversea.libpos.listener.ResultCallback;

/**
 * Kis(GXZH) action support interface.
 */
public interface IKis {
    /**
     * Choose a port.
     *
     * @param port port index on the mainboard.
     */
    void selectCom(int port);

    /**
     * Inject data.
     *
     * @param mode none-interact or interact.
     * @param mCallBack receives the injection result.
     */
    void injectDIK0(int mode, ResultCallback<Void> mCallBack);

    /**
     * release resources.
     */
    void release();

    /**
     * check DIK0 exists or not.
     *
     * @return true if DIK0 exists.
     */
    boolean isDIK0Exist();
}
