package com.midezo.backportcore.mechanics;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.BlockJukebox;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The comparator signal of the record in a jukebox, read from the record item's {@code comparatorSignal}
 * method when it has one.
 */
public final class JukeboxSignal {
    /**
     * The {@code comparatorSignal} method per item class, or {@link #NONE} where the class has none.
     */
    private static final Map<Class<?>, Method> METHODS = new ConcurrentHashMap<>();
    /**
     * A sentinel for "no method", because ConcurrentHashMap cannot hold null values. It is only
     * ever compared, never invoked.
     */
    private static final Method NONE;

    static {
        try {
            // Object always declares a public hashCode, so this lookup succeeds.
            NONE = Object.class.getMethod("hashCode");
        } catch (final NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private JukeboxSignal() {
    }

    /**
     * @return the signal, 0 through 15, or -1 where there is no jukebox or no record with a signal.
     */
    public static int signal(final World world, final BlockPos pos) {
        final TileEntity te = world.func_175625_s(pos);
        // No tile entity, or a tile entity of another type, gives -1.
        if (!(te instanceof BlockJukebox.TileEntityJukebox)) {
            return -1;
        }
        return signal(((BlockJukebox.TileEntityJukebox) te).func_145856_a());
    }

    /**
     * @return the disc's signal clamped to 0 through 15, or -1 where the disc is empty or has no signal.
     */
    public static int signal(final ItemStack disc) {
        if (disc == null || disc.func_190926_b()) {
            return -1;
        }
        final Method m = method(disc.func_77973_b());
        if (m == NONE) {
            return -1;
        }
        try {
            // Invoked on the item with no arguments. The result is clamped, so 20 gives 15 and -3
            // gives 0. Any failure during the call gives -1.
            return Math.max(0, Math.min(15, ((Number) m.invoke(disc.func_77973_b())).intValue()));
        } catch (final ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    public static boolean has(final World world, final BlockPos pos) {
        // A signal of 0 still counts as having one.
        return signal(world, pos) >= 0;
    }

    private static Method method(final Item item) {
        final Class<?> c = item.getClass();
        // Cached per item class, so each subclass gets its own entry. Two threads may both resolve
        // the same class, and the later put stores the same kind of result.
        Method m = METHODS.get(c);
        if (m == null) {
            m = NONE;
            try {
                // public methods only, inherited ones included
                final Method found = c.getMethod("comparatorSignal");
                // Only a primitive int return is accepted. Any other return type leaves NONE.
                if (found.getReturnType() == int.class) {
                    found.setAccessible(true);
                    m = found;
                }
            } catch (final NoSuchMethodException | SecurityException ignored) {
            }
            METHODS.put(c, m);
        }
        return m;
    }
}
