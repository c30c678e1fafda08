/*
 * Checks a Short against the annotation's intArr. initialize stores the ints as Integers and
 * builds the message. isValid passes null outright and widens any other Short before the lookup.
 */
package com.huawei.wisesecurity.kfs.validation.constraints.validator.values;

import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.constraint.Values;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShortListRule implements ConstraintValidator<Values, Short> {
    /**
     * Stored as Integer, not Short, so an intArr entry beyond the short range, such as 40000, is
     * kept but no Short value can ever equal it.
     */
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
        String tempMsg = fieldName + " must in intArr:" + Arrays.toString(annotation.intArr());
        message = MessageUtil.format(annotation.message(), tempMsg);
    }

    @Override
    public boolean isValid(Short val) {
        if (val == null){
            return true;
        }
        // widen to Integer so the lookup matches the stored int values
        Integer value = (int)val;
        // With intArr {3, 9}, a Short 9 becomes Integer 9 and passes, while a Short 4 fails.
        return values.contains(value);
    }
}
