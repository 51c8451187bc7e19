package com.zenrera.travel.utils;

/**
 * Hands a flag's current value to ShowAdManager together with the flag's field name.
 */
public class VariableWrapper<T> {
    private final T value;

    public VariableWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
