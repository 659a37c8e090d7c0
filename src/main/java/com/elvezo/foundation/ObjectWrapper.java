/*
 * Holds one value in a public field that callers can read and reassign.
 */
package com.elvezo.foundation;

/**
 * 对对象的包装
 */
public class ObjectWrapper<T> {

    public ObjectWrapper(T obj) {
        object = obj;
    }

    public T object;
}
