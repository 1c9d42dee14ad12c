/*
 * Checked exception that carries only a text message and no cause.
 */
package com.dralero.oversea.libpos.exception;

public class PosException extends Exception{
    public PosException(String message) {
        super(message);
    }
}
