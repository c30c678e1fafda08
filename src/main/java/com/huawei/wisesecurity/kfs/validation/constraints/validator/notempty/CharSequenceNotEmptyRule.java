/*
 * Rejects a character sequence of length zero and lets null through. initialize builds the failure
 * message once from the annotation and field name, and getMessage returns it, so initialize must
 * run first.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

public class CharSequenceNotEmptyRule implements ConstraintValidator<Nullable, CharSequence> {
    public String message;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void initialize(String fieldName, Nullable annotation) {
        message = MessageUtil.nullableMessage(annotation, fieldName);
    }

    @Override
    public boolean isValid(CharSequence value) {
        // null is accepted, an empty value is not
        if (value == null){
            return true;
        }
        // Any char counts, so a run of three spaces has length 3 and passes.
        if (value.length() <= 0){
            return false;
        }
        return true;
    }
}
