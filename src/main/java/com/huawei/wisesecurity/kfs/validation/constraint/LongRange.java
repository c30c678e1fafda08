/*
 * Field constraint on a long range: max is required, min defaults to 0, and LongRangeValidator
 * treats both bounds as inclusive.
 */
package com.huawei.wisesecurity.kfs.validation.constraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME) // 适用于反射
@Target(ElementType.FIELD)
public @interface LongRange {

    long min() default 0;

    long max();
}
