/*
 * Checks a string's length against a Length annotation's bounds, both inclusive, and records in
 * message why it failed.
 */
package com.huawei.wisesecurity.kfs.validation.constraint.validator;

import com.huawei.wisesecurity.kfs.validation.constraint.Length;
import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

public class LengthValidator implements ConstraintValidator<Length, String> {

    public int min;
    public int max;
    public String message;


    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Copies the bounds only; name is unused, and message stays null until isValid fails.
     */
    @Override
    public void initialize(String name, Length length) throws KfsValidationException {
        min = length.min();
        max = length.max();
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            message = "string is null";
            return false;
        }
        // length() counts UTF-16 units; with min 2 and max 4, "abcde" fails as too long, "a" fails
        // as too short, and "ab" passes.
        if (value.length() < min) {
            message = "string length is too short";
            return false;
        }
        if (value.length() > max) {
            message = "string length is too long";
            return false;
        }
        return true;
    }
}
