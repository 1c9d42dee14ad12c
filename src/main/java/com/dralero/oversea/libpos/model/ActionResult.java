/*
 * Wraps the outcome of an operation as a result code, an optional payload and an optional
 * throwable, and is the value handed to result callbacks. The code alone decides the outcome: 0 is
 * success, -2 is cancel, and every other value counts as an error. All convenience constructors
 * pass through the three-argument one, and those that take a throwable fix the code to the error
 * value.
 */
package com.dralero.oversea.libpos.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * <pre>
 * 功能：结果包装对象
 * </pre>
 * 
 */
@Keep
public class ActionResult<DATA> implements Serializable {
    /**
     * 交易成功
     */
    public static final int RESULT_CODE_OK = 0;
    /**
     * 交易失败
     */
    public static final int RESULT_CODE_ERR = -1;
    /**
     * 交易取消
     */
    public static final int RESULT_CODE_CANCEL = -2;
    /**
     * 结果码
     */
    private int resultCode;
    /**
     * 数据
     */
    private DATA data;
    /**
     * 异常信息
     */
    private Throwable throwable;

    /**
     * Payload and throwable stay null; for example, new ActionResult(RESULT_CODE_CANCEL) makes
     * isCanceled true and both getters return null.
     */
    public ActionResult(int resultCode) {
        this(resultCode, null, null);
    }

    public ActionResult(int resultCode, DATA data) {
        this(resultCode, data, null);
    }

    public ActionResult(DATA data, Throwable throwable) {
        this(RESULT_CODE_ERR, data, throwable);
    }

    public ActionResult(Throwable throwable) {
        this(RESULT_CODE_ERR, null, throwable);
    }

    /**
     * Serializing the object succeeds only when the payload and the throwable are themselves
     * serializable, because DATA has no such bound.
     */
    public ActionResult(int resultCode, DATA data, Throwable throwable) {
        this.resultCode = resultCode;
        this.data = data;
        this.throwable = throwable;
    }

    /**
     * 获取结果码
     *
     * @return 结果码
     * @see #RESULT_CODE_OK
     * @see #RESULT_CODE_ERR
     * @see #RESULT_CODE_CANCEL
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 获取结果数据
     *
     * @return 结果数据
     */
    public DATA getData() {
        return data;
    }

    public void setData(DATA data) {
        this.data = data;
    }

    /**
     * 获取异常信息
     *
     * @return 异常信息
     */
    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * 是否成功
     *
     * @return true - 成功，false - 未成功
     */
    public boolean isSuccessful() {
        return resultCode == RESULT_CODE_OK;
    }

    /**
     * 是否取消
     *
     * @return true - 取消，false - 未取消
     */
    public boolean isCanceled() {
        return resultCode == RESULT_CODE_CANCEL;
    }

    /**
     * 是否错误
     *
     * @return true - 错误，false - 非错误
     */
    public boolean isError() {
        // An error is anything that is neither success nor cancel, so a code such as 5 also
        // reports as an error, not only -1.
        return !isSuccessful() && !isCanceled();
    }

    @Override
    public String toString() {
        return "ActionResult{" +
                "resultCode=" + resultCode +
                ", data=" + data +
                ", throwable=" + throwable +
                '}';
    }
}
