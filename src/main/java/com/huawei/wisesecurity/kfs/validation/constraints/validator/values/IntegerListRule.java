/*
 * Accepts an Integer only if it appears in the annotation's intArr. initialize copies intArr into
 * a list and builds the message, so it must run before isValid; otherwise the list is null and any
 * non-null value throws.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.values;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Values;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntegerListRule implements ConstraintValidator<Values, Integer> {
    public List<Integer> values;
    public String message;

    @Override
    public String getMessage(){
        return message;
    }

    @Override
    public void initialize(String fieldName, Values annotation) {
        values = new ArrayList<Integer>();
        int[] intArr = annotation.intArr();
        for(int val : intArr){
            values.add(val);
        }
        // For field "mode" with intArr {1, 5} this gives "mode must in intArr:[1, 5]", which is
        // passed with the annotation's own message to MessageUtil.format.
        String tempMsg = fieldName + " must in intArr:" + Arrays.toString(annotation.intArr());
        message = MessageUtil.format(annotation.message(), tempMsg);
    }

    @Override
    public boolean isValid(Integer value) {
        // a missing value is accepted; only present values must be listed
        if (value == null){
            return true;
        }
        // contains uses Integer.equals: with intArr {1, 5}, 5 passes and 3 fails.
        return values.contains(value);
    }
}
