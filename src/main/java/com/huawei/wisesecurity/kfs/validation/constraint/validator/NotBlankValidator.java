/*
 * Rejects text that is empty or contains only whitespace, but accepts null; the failure message is
 * fixed in initialize.
 */
package com.huawei.wisesecurity.kfs.validation.constraint.validator;

import com.huawei.wisesecurity.kfs.validation.constraint.NotBlank;
import com.huawei.wisesecurity.kfs.util.MessageUtil;

public class NotBlankValidator implements ConstraintValidator<NotBlank, CharSequence> {
    public String message;

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public boolean isValid(CharSequence value) {
        // Null is accepted here, so a field that must have a value also needs NotNull.
        if (value == null) {
            return true;
        }

        // trim drops characters up to U+0020, so " \t" trims to length 0 and fails.
        return value.toString().trim().length() > 0;
    }

    @Override
    public void initialize(String name, NotBlank notBlank) {
        String m = notBlank.message();
        message = MessageUtil.messageOrDefault(m, name + " can't be blank");
    }
}
