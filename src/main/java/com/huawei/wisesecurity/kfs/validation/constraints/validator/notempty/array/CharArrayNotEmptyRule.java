/*
 * Accepts a null char array, rejects one of length zero and accepts any other. The message comes
 * from initialize, which must run before getMessage.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

public class CharArrayNotEmptyRule implements ConstraintValidator<Nullable, char[]> {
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
    public boolean isValid(char[] value) {
        if (value == null){
            return true;
        }
        // new char[1], holding only the zero char, still has length 1 and passes.
        if (value.length <= 0){
            return false;
        }
        return true;
    }
}
