/*
 * Runtime marker constraint for fields; it has no elements, so it carries no limits or message.
 */
package com.huawei.wisesecurity.kfs.validation.constraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME) // 适用于反射
@Target(ElementType.FIELD)
public @interface Valid {
}
