/*
 * Contract for one constraint check: initialize takes a name and the annotation, isValid tests a
 * value, and getMessage reports the failure text.
 */
package com.huawei.wisesecurity.kfs.validation.constraint.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.lang.annotation.Annotation;

public interface ConstraintValidator<A extends Annotation, T> {

    void initialize(String name, A a) throws KfsValidationException;

    boolean isValid(T value);

    String getMessage();
}
