/*
 * Accepts a null float array, rejects one of length zero and accepts any other. initialize fills
 * in the message that getMessage returns.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

public class FloatArrayNotEmptyRule implements ConstraintValidator<Nullable, float[]> {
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
    public boolean isValid(float[] value) {
        if (value == null){
            return true;
        }
        // Contents are ignored: new float[2], holding 0.0f twice, has length 2 and passes.
        if (value.length <= 0){
            return false;
        }
        return true;
    }
}
