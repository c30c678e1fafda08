/*
 * Checks that a Long lies within a LongRange annotation's bounds, both inclusive, and records in
 * message why a value failed.
 */
package com.huawei.wisesecurity.kfs.validation.constraint.validator;

import com.huawei.wisesecurity.kfs.validation.constraint.LongRange;
import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

public class LongRangeValidator implements ConstraintValidator<LongRange, Long> {

    /**
     * These boxed bounds stay null until initialize runs, and comparing against null throws
     * NullPointerException, so initialize must come first.
     */
    public Long min;
    public Long max;
    public String message;

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void initialize(String name, LongRange annotation) throws KfsValidationException {
        min = annotation.min();
        max = annotation.max();
    }

    @Override
    public boolean isValid(Long value) {
        if (value == null) {
            message = "value is null";
            return false;
        }
        // With min 0 and max 10, -1 fails as too small, 11 fails as too large, and 0 through 10
        // pass.
        if (min > value) {
            message = "value is too small";
            return false;
        }

        if (max < value) {
            message = "value is too large";
            return false;
        }
        return true;
    }
}
