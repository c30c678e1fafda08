/*
 * Rejects null and zero-length strings; the failure message is fixed in initialize from the
 * annotation's message and the given name.
 */
package com.huawei.wisesecurity.kfs.validation.constraint.validator;

import android.text.TextUtils;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.NotEmpty;
import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

public class NotEmptyValidator implements ConstraintValidator<NotEmpty, String> {
    public String message;

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void initialize(String name, NotEmpty notEmpty) throws KfsValidationException {
        String msg = notEmpty.message();
        message = MessageUtil.messageOrDefault(msg, name + " can't be empty");
    }

    @Override
    public boolean isValid(String value) {
        // TextUtils.isEmpty is true for null or length 0, so null fails here, unlike with
        // NotBlank, while a single space passes.
        return !TextUtils.isEmpty(value);
    }
}
