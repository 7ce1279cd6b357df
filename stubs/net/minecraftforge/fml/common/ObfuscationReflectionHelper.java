// Stand-in for net.minecraftforge.fml.common.ObfuscationReflectionHelper (Forge): field and method lookup by (searge) name;
// the stand-in's classes carry those names already, so no remapping happens.
package net.minecraftforge.fml.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraftforge.fml.relauncher.ReflectionHelper;

public class ObfuscationReflectionHelper {
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        return ReflectionHelper.getPrivateValue(classToAccess, instance, fieldNames);
    }

    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String... fieldNames) {
        ReflectionHelper.setPrivateValue(classToAccess, instance, value, fieldNames);
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        return ReflectionHelper.findField(clazz, fieldName);
    }

    // The declared method with this name and parameters whose return type matches.
    public static Method findMethod(Class<?> clazz, String methodName, Class<?> returnType, Class<?>... parameterTypes) {
        Method m = ReflectionHelper.findMethod(clazz, methodName, null, parameterTypes);
        if (returnType != null && m.getReturnType() != returnType) {
            throw new ReflectionHelper.UnableToFindMethodException(new String[] {methodName},
                    new NoSuchMethodException(methodName + " returns " + m.getReturnType().getName()));
        }
        return m;
    }
}
