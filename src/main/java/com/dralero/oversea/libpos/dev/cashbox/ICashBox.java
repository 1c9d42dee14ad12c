package com.dralero.oversea.libpos.dev.cashbox;

import com.dralero.oversea.libpos.exception.PosException;

/**
 * Opening the drawer reports a boolean result, or throws PosException.
 */
public interface ICashBox {
    /**
     * 使钱箱弹出钱箱
     */
    boolean popCashBox() throws PosException;
}
