/*
 * Turns each bean's style text into its item type: reflect reads the public field of Styles named
 * by the style and passes its value to setMulType, and synData runs this over a list, keeping only
 * the beans that resolved, in their original order.
 */
package com.meldano.app.ui.cus.sur;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evvelio.alibx.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * dec. 把 Bean 的 style 值当作字段名在 Styles 中查找，并把对应的值赋给 Bean 的 mulType
 */
public class SurLyBeanUtil {
    private static SurLyBeanUtil instant;
    @SuppressWarnings("unchecked")
    private Class clazzStyles = Styles.class;
    /**
     * A Class object passed as the receiver to Field.get, which works only for static fields,
     * since an instance field would need a real Styles object.
     */
    private Object obStyles = Styles.class;
    private Class clazzBean = SuperLayoutBean.class;

    private SurLyBeanUtil() { }

    synchronized public static SurLyBeanUtil getInstant() {
        if (instant == null) instant = new SurLyBeanUtil();
        return instant;
    }

    private SuperLayoutBean reflect(SuperLayoutBean t, String style) {
        try {
            Field fS = clazzStyles.getField(style);
            Method m = clazzBean.getMethod("setMulType", int.class);
            m.invoke(t, fS.get(obStyles));
            return t;
        } catch (Exception e) {
            Logger2.log("新的style值？" + style);
            return null;
        }
    }

    /**
     * dec. 数据同步，style 在 Styles 中找不到的条目会被丢弃
     */
    @SuppressWarnings("unchecked")
    public <B extends SuperLayoutBean> List<MultiItemEntity> synData(List<B> list) {
        List<MultiItemEntity> l = new ArrayList<>();
        for (B t : list) {
            // A failed lookup yields null, which is skipped, so the result can be shorter than the
            // input; three beans with one unknown style give a list of two.
            t = ((B) reflect(t, t.getStyle()));
            if (t != null) l.add(t);
        }
        return l;
    }

}
