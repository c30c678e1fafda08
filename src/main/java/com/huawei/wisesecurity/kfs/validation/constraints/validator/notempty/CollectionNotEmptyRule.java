/*
 * Rejects an empty collection and accepts null. initialize stores the message that MessageUtil
 * builds from the annotation and field name, and getMessage returns null until initialize has run.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

import java.util.Collection;

public class CollectionNotEmptyRule implements ConstraintValidator<Nullable, Collection> {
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
    public boolean isValid(Collection value) {
        if (value == null) {
            return true;
        }
        // size() counts null elements too, so a list holding one null has size 1 and passes.
        if (value.size() <= 0) {
            return false;
        }
        return true;
    }
}
