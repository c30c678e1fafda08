/*
 * Validates an object's annotated fields by getting a ClassValidator for its runtime class. It
 * builds and caches that validator on first use, then delegates to it unless the class has no
 * constraints.
 */
package com.huawei.wisesecurity.kfs.validation;

import com.huawei.wisesecurity.kfs.validation.core.ClassValidator;
import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *         检测bean是否合法的工具类
 */
public class BeanValidator {

    /**
     * Keyed by the bean's runtime class, so a subclass gets its own entry apart from its parent.
     */
    public static final Map<Class<?>, ClassValidator<?>> cache = new ConcurrentHashMap<>();

    public static ClassValidator<?> getValidator(Class<?> fieldType) throws KfsValidationException {
        // 找到类校验的缓存，加快效率
        if (cache.containsKey(fieldType)) {
            return cache.get(fieldType);
        } else {
            // 新建一个class校验器，并且加入到缓存中
            ClassValidator<?> validator = new ClassValidator<>(fieldType);
            cache.put(fieldType, validator);
            return validator;
        }
    }


    public static <T> void validate(T bean) throws KfsValidationException {
        // A null bean is rejected with an exception rather than treated as valid.
        if (bean == null) {
            // 没有bean则无从校验
            throw new KfsValidationException("validate bean is null");
        }
        Class<?> clazz = bean.getClass();
        // 获取类校验器
        ClassValidator classValidator = BeanValidator.getValidator(clazz);
        if (!classValidator.hasConstraints()) {
            // 类中无校验规则
            return;
        }
        // 开始校验
        classValidator.validate(bean);
    }

}
