package com.midezo.backportcore.map;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.MapDecoration;
import net.minecraftforge.common.util.EnumHelper;

/**
 * Registers extra map icons by adding entries to the vanilla {@link MapDecoration.Type} enum at runtime, and
 * hands their drawing to a {@link Renderer} set from the client.
 */
public final class MapIcons {
    public static final int LIGHT_GRAY = 0x999999;

    public static final int TRIAL_CHAMBERS_COLOR = 0xc26b4c;
    /**
     * Insertion order is kept. Both maps are read and written only inside synchronized static
     * methods, so the class lock guards them.
     */
    private static final Map<String, MapDecoration.Type> BY_NAME = new LinkedHashMap<>();
    private static final Map<MapDecoration.Type, ResourceLocation> SPRITES = new HashMap<>();

    private MapIcons() {
    }

    /**
     * Idempotent: returns the type already registered under this name, or adds a new one with its sprite.
     * Throws if the enum entry cannot be added.
     */
    public static synchronized MapDecoration.Type get(final String name, final int mapColor) {
        MapDecoration.Type type = BY_NAME.get(name);
        if (type == null) {
            // Locale.ROOT keeps the constant name independent of the default locale.
            final String constant = "BACKPORT_" + name.toUpperCase(Locale.ROOT);
            // The argument classes and values must match a (boolean, int) constructor of the enum,
            // or no entry is added.
            type = EnumHelper.addEnum(MapDecoration.Type.class, constant,
                    new Class[]{boolean.class, int.class}, new Object[]{true, mapColor});
            if (type == null) {
                throw new IllegalStateException("Backport Core: cannot add map decoration " + constant);
            }
            BY_NAME.put(name, type);
            // The texture path uses the name as given, not the upper-cased constant, so the file
            // name must match it exactly.
            SPRITES.put(type, new ResourceLocation("backportcore", "textures/map/decorations/" + name + ".png"));
        }
        return type;
    }

    /**
     * Looks a type up without creating it.
     */
    public static synchronized MapDecoration.Type find(final String name) {
        // Returns null for a name never passed to get.
        return BY_NAME.get(name);
    }

    @Nullable
    public static synchronized ResourceLocation sprite(final MapDecoration.Type type) {
        return SPRITES.get(type);
    }

    public interface Renderer {
        /**
         * Draws a map icon.
         *
         * @param index position of the decoration in the list, used to layer stacked icons
         */
        void draw(ResourceLocation sprite, MapDecoration decoration, int index);
    }

    /**
     * volatile so a renderer set during client initialization is seen by the thread that draws.
     */
    private static volatile Renderer renderer;

    public static void setRenderer(@Nullable final Renderer r) {
        renderer = r;
    }

    /**
     * @return true if a custom icon was drawn; false means the caller falls back to the vanilla one.
     */
    public static boolean render(final MapDecoration decoration, final int index) {
        // Read once, so a concurrent setRenderer(null) cannot clear it between the check and the
        // draw.
        final Renderer r = renderer;
        if (r == null) {
            return false;
        }
        // A registered icon sprite wins. The facing sprites are used only for types without one.
        ResourceLocation sprite = sprite(decoration.func_191179_b());
        if (sprite == null) {
            sprite = MapFacing.sprite(decoration.func_191179_b());
        }
        if (sprite == null) {
            return false;
        }
        r.draw(sprite, decoration, index);
        return true;
    }
}
