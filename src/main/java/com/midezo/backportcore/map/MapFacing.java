package com.midezo.backportcore.map;

import com.midezo.backportcore.presentation.Presentation;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapDecoration;

/**
 * Gives the off-map and off-limits player decorations their own sprites and a facing rotation on modern
 * presentation versions.
 */
public final class MapFacing {
    /**
     * The inputs of the decoration call in progress on this thread.
     */
    private static final class Call {
        World world;
        String name;
        double x;
        double z;
        double rotation;
    }

    /**
     * One Call per thread, reused for every decoration. enter must run on the same thread right
     * before facing, or facing reads the inputs of an earlier call.
     */
    private static final ThreadLocal<Call> CALL = ThreadLocal.withInitial(Call::new);

    private MapFacing() {
    }

    public static boolean modern() {
        return Presentation.installedNewest().isAtLeast("26.3");
    }

    private static final ResourceLocation OFF_MAP = new ResourceLocation("backportcore", "textures/map/decorations/player_off_map.png");
    private static final ResourceLocation OFF_LIMITS = new ResourceLocation("backportcore", "textures/map/decorations/player_off_limits.png");

    /**
     * The sprite for a facing decoration, or null when there is none or the version is not modern.
     */
    @Nullable
    static ResourceLocation sprite(final MapDecoration.Type type) {
        // Only these two types ever get a facing sprite. modern() is asked on every call, so the
        // answer follows the installed version and is not cached.
        if (type == MapDecoration.Type.PLAYER_OFF_MAP) {
            return modern() ? OFF_MAP : null;
        }
        if (type == MapDecoration.Type.PLAYER_OFF_LIMITS) {
            return modern() ? OFF_LIMITS : null;
        }
        return null;
    }

    public static ResourceLocation spriteOf(final MapDecoration.Type type) {
        return sprite(type);
    }

    /**
     * Remembers the rotation inputs for the decoration about to be built on this thread.
     */
    public static void enter(final World world, final String name, final double x, final double z, final double rotation) {
        // Every field is overwritten. Only world is cleared again afterwards, so name, x, z and
        // rotation stay until the next enter.
        final Call c = CALL.get();
        c.world = world;
        c.name = name;
        c.x = x;
        c.z = z;
        c.rotation = rotation;
    }

    /**
     * Rebuilds an off-map or off-limits decoration with the rotation of the remembered call; other decorations
     * are returned unchanged.
     */
    public static MapDecoration facing(final MapDecoration decoration) {
        final MapDecoration.Type type = decoration.func_191179_b();
        if (type != MapDecoration.Type.PLAYER_OFF_MAP && type != MapDecoration.Type.PLAYER_OFF_LIMITS) {
            return decoration;
        }
        // Below the modern version the vanilla decoration is kept as is, rotation included.
        if (!modern()) {
            return decoration;
        }
        final Call c = CALL.get();
        // Position is kept and only the rotation is rebuilt. world(c) clears the stored world, so
        // a second facing without a new enter passes null and never spins.
        return new MapDecoration(type, decoration.func_176112_b(), decoration.func_176113_c(),
                rotation(world(c), c.name, c.x, c.z, c.rotation));
    }

    /**
     * Hands the world over once, so the thread does not keep a reference to it.
     */
    private static World world(final Call c) {
        final World w = c.world;
        c.world = null;
        return w;
    }

    /**
     * The decoration rotation in sixteenths of a turn, spinning where the world provider asks for it.
     */
    static byte rotation(@Nullable final World world, final String name, final double x, final double z, final double rotation) {
        // The 8 goes in the direction of the sign because the cast truncates toward zero. For
        // example, 90 becomes 98, and 98*16/360 = 4.35 gives 4. Likewise -90 becomes -98 and gives
        // -4.
        final double adjusted = rotation + (rotation < 0 ? -8 : 8);
        byte r = (byte) (int) (adjusted * 16 / 360);
        // The provider is asked with the adjusted rotation, not the raw one.
        if (world != null && world.field_73011_w.shouldMapSpin(name, x, z, adjusted)) {
            // l changes only once per 10 of the value read. The int products may overflow and
            // wrap, and the shift and mask still leave 0 to 15.
            final int l = (int) (world.func_72820_D() / 10);
            r = (byte) ((l * l * 34187121 + l * 121) >> 15 & 15);
        }
        return r;
    }
}
