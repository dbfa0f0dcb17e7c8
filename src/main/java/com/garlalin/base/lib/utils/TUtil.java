/*
 * Finds a type argument of an object's generic superclass by walking up its class chain, and can
 * build a new instance of that type.
 */
package com.garlalin.base.lib.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments a class gives its generic superclass.
 */
public class TUtil {

    /**
     * A new instance of the i-th type argument of o's generic superclass, or null when it cannot
     * be made.
     */
    public static <T> T getNewInstance(Object o, int i) {
        try {
            // newInstance needs an accessible no-argument constructor. Every failure inside the
            // try, including those thrown by getClass, is logged and gives null.
            return (T) getClass(o, i).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<?> getClass(Object o, int i) {
        Class<?> cls = o.getClass();
        Type type = cls.getGenericSuperclass();
        // Climbs past subclasses that are not parameterized. Example: when C extends B and B
        // extends A<Foo, Bar>, getClass(c, 1) finds A<Foo, Bar> and returns Bar.
        while (!(type instanceof ParameterizedType) && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[i];
    }
}
