/*
 * Builds, once per class, a list of constraint checks from annotations on instance fields, then
 * runs them against beans of that class. The constructor walks the class and its superclasses,
 * asks createValidator for a validator per annotation, initializes it with the field name and
 * keeps the field and the validator in two parallel lists at the same index. validate reads each
 * field by reflection in that order, passes the value to its validator and gathers the messages of
 * failing ones into one exception. Valid fields go through BeanValidator.validate, so a nested
 * bean's whole report becomes one entry in the outer message.
 */
package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.MessageUtil;
import com.huawei.wisesecurity.kfs.validation.BeanValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.Constraint;
import com.huawei.wisesecurity.kfs.validation.constraint.IntRange;
import com.huawei.wisesecurity.kfs.validation.constraint.Length;
import com.huawei.wisesecurity.kfs.validation.constraint.LongRange;
import com.huawei.wisesecurity.kfs.validation.constraint.Max;
import com.huawei.wisesecurity.kfs.validation.constraint.Min;
import com.huawei.wisesecurity.kfs.validation.constraint.NotBlank;
import com.huawei.wisesecurity.kfs.validation.constraint.NotEmpty;
import com.huawei.wisesecurity.kfs.validation.constraint.NotNull;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.Size;
import com.huawei.wisesecurity.kfs.validation.constraint.Valid;
import com.huawei.wisesecurity.kfs.validation.constraint.Values;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.ConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.IntRangeValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.LengthValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.LongRangeValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.NotBlankValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.NotEmptyValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.validator.NotNullValidator;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.CharSequenceNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.CollectionNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.MapNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.BooleanArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.ByteArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.CharArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.DoubleArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.FloatArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.IntArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.LongArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.ObjectArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.notempty.array.ShortArrayNotEmptyRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.values.IntegerListRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.values.LongListRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.values.ShortListRule;
import com.huawei.wisesecurity.kfs.validation.constraints.validator.values.StringListRule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 类校验器: one validator for each constraint annotation on the fields of a class, its superclasses'
 * fields included. validate checks them all and throws one exception whose message lists the
 * message of every broken constraint, joined by "; ".
 */
public class ClassValidator<T> {

    /**
     * Parallel to validators: entry i is the field read for validator i, so a field with two
     * constraint annotations appears twice.
     */
    private final List<Field> fields = new ArrayList<>();
    /**
     * Filled through the unchecked cast in the constructor; each validator receives the boxed
     * field value as Object.
     */
    private final List<ConstraintValidator<Annotation, Object>> validators = new ArrayList<>();

    /**
     * A constraint on a field type it can't check (NotEmpty on a List, IntRange on a long...) fails
     * here, once, rather than at each validate.
     */
    @SuppressWarnings("unchecked")
    public ClassValidator(Class<?> clazz) throws KfsValidationException {
        // Stops before Object, and on null, which getSuperclass returns for Object and for
        // interfaces; subclass fields are visited before superclass ones, so their messages come
        // first in the report.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields hold no per-bean value, and synthetic fields are skipped with
                // them.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                for (Annotation annotation : field.getAnnotations()) {
                    // Throws for a constraint on a type it can't check, so construction fails as a
                    // whole; null means the annotation is not a constraint and is ignored.
                    ConstraintValidator validator = createValidator(field, annotation);
                    if (validator == null) {
                        continue;
                    }
                    // initialize takes the field name so default messages can name it, e.g. "age
                    // can't be less than 18".
                    validator.initialize(field.getName(), annotation);
                    // Lets validate read private fields; called once per validator, which does no
                    // harm for a field seen twice.
                    field.setAccessible(true);
                    fields.add(field);
                    validators.add(validator);
                }
            }
        }
    }

    /**
     * False when no field in the hierarchy carries a checkable constraint; validate then never
     * throws, since its loop has nothing to run.
     */
    public boolean hasConstraints() {
        return !validators.isEmpty();
    }

    /**
     * bean must be a non-null instance of the validated class: Field.get throws
     * NullPointerException for null and IllegalArgumentException for an object of an unrelated
     * class, and neither is caught here.
     */
    public void validate(T bean) throws KfsValidationException {
        StringBuilder errors = new StringBuilder();
        // Every constraint is checked even after a failure, so one call reports all broken
        // constraints.
        for (int i = 0; i < validators.size(); i++) {
            ConstraintValidator<Annotation, Object> validator = validators.get(i);
            Object value;
            try {
                // Field.get boxes primitives, so an int field arrives as Integer and fits a
                // validator whose parameter is Number or Object.
                value = fields.get(i).get(bean);
            } catch (IllegalAccessException e) {
                throw new KfsValidationException("can't read field " + fields.get(i).getName());
            }
            if (!validator.isValid(value)) {
                // The separator goes only before the second and later entries: two failures give
                // "age can't be less than 18; name size must be between 1 and 3".
                if (errors.length() > 0) {
                    errors.append("; ");
                }
                errors.append(validator.getMessage());
            }
        }
        // An empty builder means every check passed, so the method returns normally.
        if (errors.length() > 0) {
            throw new KfsValidationException(errors.toString());
        }
    }

    /**
     * Null for an annotation that is no constraint.
     */
    private static ConstraintValidator<?, ?> createValidator(Field field, Annotation annotation)
            throws KfsValidationException {
        // Wrapping first lets one test cover both forms: an int field and an Integer field both
        // compare equal to Integer.class.
        Class<?> type = wrap(field.getType());
        // NotNull and Valid are tried first and accept any field type; the others also require a
        // matching type, and a mismatch falls through to the Constraint check at the end.
        if (annotation instanceof NotNull) {
            return new NotNullValidator();
        } else if (annotation instanceof Valid) {
            return new NestedValidator();
        } else if (annotation instanceof NotEmpty && type == String.class) {
            return new NotEmptyValidator();
        } else if (annotation instanceof NotBlank && CharSequence.class.isAssignableFrom(type)) {
            return new NotBlankValidator();
        } else if (annotation instanceof Length && type == String.class) {
            return new LengthValidator();
        } else if (annotation instanceof IntRange && type == Integer.class) {
            return new IntRangeValidator();
        } else if (annotation instanceof LongRange && type == Long.class) {
            return new LongRangeValidator();
        } else if (annotation instanceof Min && isIntegral(type)) {
            return new MinValidator();
        } else if (annotation instanceof Max && isIntegral(type)) {
            return new MaxValidator();
        } else if (annotation instanceof Size && (type.isArray() || CharSequence.class.isAssignableFrom(type)
                || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))) {
            return new SizeValidator();
        } else if (annotation instanceof Values) {
            // Values on any type other than String, Integer, Long or Short gets no rule here and
            // reaches the Constraint check.
            ConstraintValidator<?, ?> rule = valuesRule(type);
            if (rule != null) {
                return rule;
            }
        } else if (annotation instanceof Nullable) {
            // A Nullable field whose type has no not-empty rule, such as a plain int, also reaches
            // the Constraint check.
            ConstraintValidator<?, ?> rule = notEmptyRule(type);
            if (rule != null) {
                return rule;
            }
        }
        // Reached when a known constraint met the wrong type, or for any other annotation; only
        // annotations whose own type is marked with Constraint raise an error, the rest are
        // skipped. The message names the annotation, the field and its declared type, such as
        // "long" for a primitive field.
        if (annotation.annotationType().isAnnotationPresent(Constraint.class)) {
            throw new KfsValidationException("@" + annotation.annotationType().getSimpleName()
                    + " can't check field " + field.getName() + " of type " + field.getType().getName());
        }
        return null;
    }

    /**
     * Picks the list rule by boxed type; primitive fields arrive already wrapped.
     */
    private static ConstraintValidator<?, ?> valuesRule(Class<?> type) {
        if (type == String.class) {
            return new StringListRule();
        } else if (type == Integer.class) {
            return new IntegerListRule();
        } else if (type == Long.class) {
            return new LongListRule();
        } else if (type == Short.class) {
            return new ShortListRule();
        }
        return null;
    }

    /**
     * Checked in order: CharSequence, Collection and Map by assignability, then the eight
     * primitive array types by exact match, then any array of references, arrays of arrays
     * included.
     */
    private static ConstraintValidator<?, ?> notEmptyRule(Class<?> type) {
        if (CharSequence.class.isAssignableFrom(type)) {
            return new CharSequenceNotEmptyRule();
        } else if (Collection.class.isAssignableFrom(type)) {
            return new CollectionNotEmptyRule();
        } else if (Map.class.isAssignableFrom(type)) {
            return new MapNotEmptyRule();
        } else if (type == boolean[].class) {
            return new BooleanArrayNotEmptyRule();
        } else if (type == byte[].class) {
            return new ByteArrayNotEmptyRule();
        } else if (type == char[].class) {
            return new CharArrayNotEmptyRule();
        } else if (type == double[].class) {
            return new DoubleArrayNotEmptyRule();
        } else if (type == float[].class) {
            return new FloatArrayNotEmptyRule();
        } else if (type == int[].class) {
            return new IntArrayNotEmptyRule();
        } else if (type == long[].class) {
            return new LongArrayNotEmptyRule();
        } else if (type == short[].class) {
            return new ShortArrayNotEmptyRule();
        } else if (Object[].class.isAssignableFrom(type)) {
            return new ObjectArrayNotEmptyRule();
        }
        return null;
    }

    /**
     * Only these four boxes, so Min or Max on a char, float or double field is rejected at
     * construction.
     */
    private static boolean isIntegral(Class<?> type) {
        return type == Long.class || type == Integer.class || type == Short.class || type == Byte.class;
    }

    // Field.get boxes a primitive field's value, so int is checked as Integer.
    private static Class<?> wrap(Class<?> type) {
        // After the seven checks below, the only primitive a field can still have is double, hence
        // the final fallback.
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == char.class) {
            return Character.class;
        } else if (type == float.class) {
            return Float.class;
        }
        return Double.class;
    }

    /**
     * Valid: a non-null value is checked by the validator of its own class; its message is the
     * nested bean's whole report.
     */
    static class NestedValidator implements ConstraintValidator<Valid, Object> {
        /**
         * Holds the report of the latest failing check; validate reads getMessage right after
         * isValid returns false, so the text matches the bean just checked.
         */
        public String message;

        @Override
        public String getMessage() {
            return message;
        }

        /**
         * Nothing to read from Valid: the nested value's class supplies its own constraints.
         */
        @Override
        public void initialize(String name, Valid annotation) {
        }

        @Override
        public boolean isValid(Object value) {
            // A null nested bean passes; pair the field with NotNull to require it.
            if (value == null) {
                return true;
            }
            try {
                // Validates by the value's own runtime class, not by the declared field type.
                BeanValidator.validate(value);
                return true;
            } catch (KfsValidationException e) {
                message = e.getMessage();
                return false;
            }
        }
    }

    /**
     * Null passes, like under NotBlank; the bound is inclusive.
     */
    static class MinValidator implements ConstraintValidator<Min, Number> {
        public long min;
        public String message;

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public void initialize(String name, Min annotation) {
            // Min.value is held as a long; the check is inclusive, so with min 18 a value of 18
            // passes and 17 fails.
            min = annotation.value();
            message = MessageUtil.messageOrDefault(annotation.message(), name + " can't be less than " + min);
        }

        @Override
        public boolean isValid(Number value) {
            // longValue widens Byte, Short, Integer and Long without loss, so all four compare
            // exactly.
            return value == null || value.longValue() >= min;
        }
    }

    /**
     * Null passes, like under NotBlank; the bound is inclusive.
     */
    static class MaxValidator implements ConstraintValidator<Max, Number> {
        public long max;
        public String message;

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public void initialize(String name, Max annotation) {
            max = annotation.value();
            // An empty annotation message falls back to text such as "score can't be greater than
            // 100".
            message = MessageUtil.messageOrDefault(annotation.message(), name + " can't be greater than " + max);
        }

        @Override
        public boolean isValid(Number value) {
            // With max 100, 100 passes and 101 fails.
            return value == null || value.longValue() <= max;
        }
    }

    /**
     * The length of text or an array, or the size of a collection or map, within min and max, both
     * inclusive. Null passes.
     */
    static class SizeValidator implements ConstraintValidator<Size, Object> {
        public int min;
        public int max;
        public String message;

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public void initialize(String name, Size annotation) {
            min = annotation.min();
            max = annotation.max();
            // With min 1 and max 3 the default reads "tags size must be between 1 and 3".
            message = MessageUtil.messageOrDefault(annotation.message(),
                    name + " size must be between " + min + " and " + max);
        }

        @Override
        public boolean isValid(Object value) {
            if (value == null) {
                return true;
            }
            int size;
            if (value instanceof CharSequence) {
                // length counts chars, so a character outside the Basic Multilingual Plane counts
                // as two.
                size = ((CharSequence) value).length();
            } else if (value instanceof Collection) {
                size = ((Collection<?>) value).size();
            } else if (value instanceof Map) {
                size = ((Map<?, ?>) value).size();
            } else {
                // Only arrays reach here, since createValidator gives Size to no other type;
                // Array.getLength handles primitive and object arrays alike.
                size = Array.getLength(value);
            }
            // With min 1 and max 3, a list of 3 passes, while an empty list (0) and a string of 4
            // chars fail.
            return size >= min && size <= max;
        }
    }
}
