/*
 * Field constraint whose min and max default to 0 and Integer.MAX_VALUE, so an annotation with no
 * arguments spans the whole non-negative int range.
 */
package com.huawei.wisesecurity.kfs.validation.constraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME) // 适用于反射
@Target(ElementType.FIELD)
public @interface Size {

    int min() default 0;

    int max() default Integer.MAX_VALUE;

    String message() default "";
}
