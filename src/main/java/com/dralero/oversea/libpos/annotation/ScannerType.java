/*
 * Marks a method parameter for readers only; with source retention the compiler discards it, so
 * nothing sees it at runtime.
 */
package com.dralero.oversea.libpos.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface ScannerType {
}
