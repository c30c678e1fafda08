/*
 * Rejects only null, for a value of any type; the failure message is fixed in initialize from the
 * annotation's message and the given name.
 */
package com.huawei.wisesecurity.kfs.validation.constraint.validator;

import com.huawei.wisesecurity.kfs.validation.constraint.NotNull;
import com.huawei.wisesecurity.kfs.util.MessageUtil;

public class NotNullValidator implements ConstraintValidator<NotNull, Object> {

    public String message;

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public boolean isValid(Object value) {
        return value != null;
    }

    /**
     * The fallback text is the given name followed by " can't be null".
     */
    @Override
    public void initialize(String name, NotNull annotation) {
        String m = annotation.message();
        message = MessageUtil.messageOrDefault(m, name + " can't be null");
    }

}
