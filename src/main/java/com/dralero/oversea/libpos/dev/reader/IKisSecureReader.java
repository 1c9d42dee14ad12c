/*
 * Opens and closes a secure reader and sends it commands, with replies delivered to a listener.
 */
package com.dralero.oversea.libpos.dev.reader;

import com.dralero.oversea.libposaidl.aidl.listener.KisReceiveListener;

public interface IKisSecureReader {
    boolean open();

    boolean close();

    void communicate(byte[] cmd, KisReceiveListener kisReceiveListener);
}
