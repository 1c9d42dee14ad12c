package com.dralero.oversea.libpos.listener;

import com.dralero.oversea.libpos.model.ActionResult;

/**
 * <pre>
 * 功能：结果执行回调
 * </pre>
 *
 */
public interface ResultCallback<Data> {

    /**
     * 开始执行
     */
    void onStart();

    /**
     * 执行结果
     *
     * @param result 结果包装对象 {@link ActionResult}
     */
    void onResult(ActionResult<Data> result);
}
