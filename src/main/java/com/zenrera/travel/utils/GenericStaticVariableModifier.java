package com.zenrera.travel.utils;

import java.lang.reflect.Field;

/**
 * getField finds public fields only. get(null) requires a static field.
 */
public class GenericStaticVariableModifier {
    /**
     * 动态修改静态变量
     *
     * @param clazz   类
     * @param varName 变量的名称
     * @throws NoSuchFieldException   如果变量不存在
     * @throws IllegalAccessException 如果无法访问变量
     */
    public static void modifyStaticVariable(Class<?> clazz, String varName)
            throws NoSuchFieldException, IllegalAccessException {
        // 获取变量的 Field 对象
        Field field = clazz.getField(varName);
        // 获取变量的类型
        Class<?> varType = field.getType();
        // 获取变量的原始值
        Object originalValue = field.get(null);
        // Booleans are negated and ints gain 1. Strings get a suffix, so a null String becomes
        // "null_modified". Other types are left unchanged but still printed.
        if (varType == boolean.class) {
            // 处理布尔类型变量，将其取反
            field.set(null, !(Boolean) originalValue);
        }else if (varType == int.class) {
            // 处理int类型变量，将其加1
            field.set(null, (Integer) originalValue + 1);
        }else if (varType == String.class) {
            // 处理字符串类型变量，追加后缀
            field.set(null, originalValue + "_modified");
        }
        // Prints even when the type was not handled.
        System.out.println("修改后的 " + varName + " 值为: " + field.get(null));
    }
}
