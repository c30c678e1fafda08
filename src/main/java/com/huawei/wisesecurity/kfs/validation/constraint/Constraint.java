/*
 * Runtime-retained meta-annotation marking annotation types as constraints; every constraint
 * annotation here, itself included, carries it.
 */
package com.huawei.wisesecurity.kfs.validation.constraint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME) // 适用于反射
@Target(ElementType.ANNOTATION_TYPE)
public @interface Constraint {
}
