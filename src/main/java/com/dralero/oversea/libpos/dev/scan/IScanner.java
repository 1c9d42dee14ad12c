package com.dralero.oversea.libpos.dev.scan;

import androidx.annotation.Keep;

import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;

@Keep
public interface IScanner {

    /**
     * <br>Description: scan code.
     *
     * @param scanCallback Result callback
     *
     * @exception PosException
     */
    void startScan(ScannerParams params, ResultCallback<String> scanCallback) throws PosException;

    /**
     * <br>Description: decodes scan data.
     *
     * @param input Scan data format required
     *
     * @return ActionResult<String>
     *
     * @exception PosException
     */
    ActionResult<String> decode(int cryptKeyType, byte[] input, int length, int offset) throws PosException;

    /**
     * <br>Description: stop scanning.
     *
     * @exception PosException
     */
    void stopScan() throws PosException;

}
