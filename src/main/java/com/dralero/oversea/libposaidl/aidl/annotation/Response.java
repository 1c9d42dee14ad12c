package com.dralero.oversea.libposaidl.aidl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * 功能：响应规范，用于标记透传交易需要匹配的响应码，可不填，不填则采用属性变量的变量名作为响应码进行匹配
 * </pre>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Response {

    /**
     * 该属性表示Cpay透传交易时需要匹配的响应码，默认为空，为空时采用属性变量名称
     *
     * @return 需要匹配的响应码
     */
    String cpay() default "";

    /**
     * 该属性表示Adapter透传交易时需要匹配的响应码，默认为空，为空时采用属性变量名称
     *
     * @return 需要匹配的响应码
     */
    String adapter() default "";


}
