/*
 * Field constraint carrying a string array, an int array and a message, each defaulting to empty,
 * so a user may set either array alone.
 */
package com.huawei.wisesecurity.kfs.validation.constraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME) // 适用于反射
@Target(ElementType.FIELD)
public @interface Values {

    String[] strArr() default {};

    int[] intArr() default {};

    String message() default "";
}
