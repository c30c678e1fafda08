/*
 * Rejects a map with no entries and accepts null. The failure message is built once in initialize
 * from the annotation and field name, and getMessage then returns it.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

import java.util.Map;

public class MapNotEmptyRule implements ConstraintValidator<Nullable, Map> {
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
    public boolean isValid(Map value) {
        if (value == null){
            return true;
        }
        // Only entries are counted, so a map with one key mapped to null has size 1 and passes.
        if (value.size() <= 0){
            return false;
        }
        return true;
    }
}
