/*
 * Field constraint checked by NotEmptyValidator, which rejects null and zero-length strings;
 * message feeds MessageUtil.messageOrDefault with a name-based fallback.
 */
package com.huawei.wisesecurity.kfs.validation.constraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主要针对字符串
 */
@Constraint
@Retention(RetentionPolicy.RUNTIME) // 适用于反射
@Target(ElementType.FIELD)
public @interface NotEmpty {

    String message() default "";
}
