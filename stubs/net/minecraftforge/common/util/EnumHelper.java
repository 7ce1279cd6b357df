// Stand-in for net.minecraftforge.common.util.EnumHelper (Forge): adds a constant to an enum at run time.
package net.minecraftforge.common.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class EnumHelper {
    // Builds the constant through the enum's own constructor (name, ordinal, then the given parameters),
    // appends it to the enum's values array and clears the Class's cached constants. Returns null on failure.
    @SuppressWarnings("unchecked")
    public static <T extends Enum<?>> T addEnum(Class<T> enumType, String enumName, Class<?>[] paramTypes, Object... paramValues) {
        try {
            enumType.getEnumConstants(); // runs the enum's static init, which fills its values array
            Field valuesField = null;
            for (Field f : enumType.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.isSynthetic() && f.getType().isArray()
                        && f.getType().getComponentType() == enumType) {
                    valuesField = f;
                }
            }
            if (valuesField == null) throw new NoSuchFieldException("$VALUES of " + enumType.getName());
            Unsafe unsafe = new Unsafe();
            Object base = unsafe.call("staticFieldBase", valuesField);
            long offset = (Long) unsafe.call("staticFieldOffset", valuesField);
            T[] old = (T[]) unsafe.call("getObjectVolatile", base, offset);
            for (T existing : old) {
                if (existing.name().equals(enumName)) return existing;
            }

            Class<?>[] all = new Class<?>[paramTypes.length + 2];
            all[0] = String.class;
            all[1] = int.class;
            System.arraycopy(paramTypes, 0, all, 2, paramTypes.length);
            Object[] args = new Object[paramValues.length + 2];
            args[0] = enumName;
            args[1] = old.length;
            System.arraycopy(paramValues, 0, args, 2, paramValues.length);
            MethodHandle ctor = MethodHandles.privateLookupIn(enumType, MethodHandles.lookup())
                    .findConstructor(enumType, MethodType.methodType(void.class, all));
            T value = (T) ctor.invokeWithArguments(args);

            T[] values = Arrays.copyOf(old, old.length + 1);
            values[old.length] = value;
            unsafe.call("putObjectVolatile", base, offset, values);
            for (String cache : new String[] {"enumConstants", "enumConstantDirectory"}) {
                Field f = Class.class.getDeclaredField(cache);
                unsafe.call("putObjectVolatile", enumType, unsafe.call("objectFieldOffset", f), null);
            }
            return value;
        } catch (Throwable e) {
            // Failures print and give null here, unlike Forge's EnumHelper, which logs them and
            // rethrows them wrapped in a RuntimeException.
            e.printStackTrace();
            return null;
        }
    }

    // sun.misc.Unsafe reached by reflection (static fields of the enum are final, so plain reflection cannot set them).
    private static final class Unsafe {
        private final Object theUnsafe;

        Unsafe() throws ReflectiveOperationException {
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            theUnsafe = f.get(null);
        }

        Object call(String name, Object... args) throws ReflectiveOperationException {
            for (java.lang.reflect.Method m : theUnsafe.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(theUnsafe, args);
            }
            throw new NoSuchMethodException(name);
        }
    }
}
