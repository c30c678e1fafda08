/*
 * Checks a Long against the annotation's intArr, whose ints initialize widens to Long; null
 * passes. initialize must run before isValid or getMessage.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.values;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Values;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LongListRule implements ConstraintValidator<Values, Long> {
    public List<Long> values;
    public String message;

    @Override
    public String getMessage(){
        return message;
    }

    @Override
    public void initialize(String fieldName, Values annotation) {
        values = new ArrayList<Long>();
        int[] intArr = annotation.intArr();
        for(int val : intArr){
            // Boxing as Long is needed because contains uses Long.equals, which rejects an Integer
            // even of equal value. For example, intArr {7} stores 7L, so 7L passes. A value
            // outside the int range can never match.
            values.add(Long.valueOf(val));
        }
        String tempMsg = fieldName + " must in intArr:" + Arrays.toString(annotation.intArr());
        message = MessageUtil.format(annotation.message(), tempMsg);
    }

    @Override
    public boolean isValid(Long value) {
        if (value == null){
            return true;
        }
        return values.contains(value);
    }
}
