// Stand-in for net.minecraftforge.fml.relauncher.ReflectionHelper (Forge): finds declared fields and methods by any of their names.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {
    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String[] fieldNames, Exception e) {
            super("None of the fields " + String.join(", ", fieldNames) + " found", e);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(String[] methodNames, Exception e) {
            super("None of the methods " + String.join(", ", methodNames) + " found", e);
        }
    }

    public static class UnableToAccessFieldException extends RuntimeException {
        public UnableToAccessFieldException(String[] fieldNames, Exception e) {
            super("Cannot access field " + String.join(", ", fieldNames), e);
        }
    }

    // The first of the names that the class itself declares, made accessible.
    public static Field findField(Class<?> clazz, String... fieldNames) {
        Exception failed = null;
        for (String name : fieldNames) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Exception e) {
                failed = e;
            }
        }
        throw new UnableToFindFieldException(fieldNames, failed);
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        try {
            return (T) findField(classToAccess, fieldNames).get(instance);
        } catch (IllegalAccessException e) {
            throw new UnableToAccessFieldException(fieldNames, e);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String... fieldNames) {
        try {
            findField(classToAccess, fieldNames).set(instance, value);
        } catch (IllegalAccessException e) {
            throw new UnableToAccessFieldException(fieldNames, e);
        }
    }

    // The method declared by the class under either name, with the given parameter types, made accessible.
    public static Method findMethod(Class<?> clazz, String methodName, String methodObfName, Class<?>... parameterTypes) {
        Exception failed = null;
        // Unlike Forge, which looks up only one of the two names, chosen by the runtime
        // environment, this stub tries methodObfName and then methodName, and lets a null
        // methodName through where Forge rejects an empty one.
        for (String name : new String[] {methodObfName, methodName}) {
            if (name == null) continue;
            try {
                Method m = clazz.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (Exception e) {
                failed = e;
            }
        }
        throw new UnableToFindMethodException(new String[] {methodName, methodObfName}, failed);
    }
}
