/*
 * Accepts a null Object array, rejects one of length zero and accepts any other. getMessage
 * returns whatever initialize last stored.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

public class ObjectArrayNotEmptyRule implements ConstraintValidator<Nullable, Object[]> {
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
    public boolean isValid(Object[] value) {
        if (value == null){
            return true;
        }
        // Null elements still count toward length: new Object[2], both null, passes.
        if (value.length <= 0){
            return false;
        }
        return true;
    }
}
