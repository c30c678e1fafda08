/*
 * Accepts a null byte array, rejects one of length zero and accepts any other. initialize sets the
 * message that getMessage returns, so it must be called first.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

public class ByteArrayNotEmptyRule implements ConstraintValidator<Nullable, byte[]> {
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
    public boolean isValid(byte[] value) {
        if (value == null){
            return true;
        }
        // Contents don't matter: new byte[4], filled with zeros, passes because only the length
        // decides.
        if (value.length <= 0){
            return false;
        }
        return true;
    }
}
