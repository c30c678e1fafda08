/*
 * Accepts a String only when it equals one of the annotation's strArr entries, and accepts null.
 * initialize must run first, because it sets both the list and the message that isValid and
 * getMessage use.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.values;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Values;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

import java.util.Arrays;
import java.util.List;

public class StringListRule implements ConstraintValidator<Values, String> {
    public String message;
    public List<String> values;

    @Override
    public String getMessage(){
        return message;
    }

    @Override
    public void initialize(String fieldName, Values annotation) {
        values = Arrays.asList(annotation.strArr());
        message = annotation.message();
        String tempMsg = fieldName + " must in strArr:" + Arrays.toString(annotation.strArr());
        // For field "name" with strArr {"a", "b"} the default text is "name must in strArr:[a,
        // b]", which is handed to MessageUtil.format with the annotation's message.
        message = MessageUtil.format(annotation.message(), tempMsg);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null){
            return true;
        }
        // Matching uses String.equals, so it is exact and case-sensitive: with strArr {"on",
        // "off"}, "on" passes while "ON" and " on" fail.
        return values.contains(value);
    }
}
