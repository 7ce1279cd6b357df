package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Which fitted icon overlay an armor item wears, read from every
 * {@code armor_trim_icons.json} in the loaded resources.
 */
@SideOnly(Side.CLIENT)
public final class TrimIcons {

    static final ResourceLocation FILE = new ResourceLocation("backportcore", "armor_trim_icons.json");

    /** No overlay. */
    static final String NONE = "none";
    /** Listed as taking no trims; read as {@link #NONE}. */
    static final String UNTRIMMABLE = "untrimmable";
    /** Listed but left to the default overlay; read as {@code null}. */
    static final String AUTO = "auto";

    /**
     * Replaced whole by load() and never changed in place, so a reader sees either the old table
     * or the new one.
     */
    private static Map<ResourceLocation, String> byItem = new HashMap<>();

    private TrimIcons() {}

    /**
     * Reads every copy of {@link #FILE}; keys starting with an underscore are skipped.
     */
    static void load() {
        Map<ResourceLocation, String> out = new HashMap<>();
        try {
            // Reads every copy in the loaded resources. For a key that appears in several files,
            // the copy read last wins.
            for (IResource res : Minecraft.func_71410_x().func_110442_L().func_135056_b(FILE)) {
                try (InputStreamReader in = new InputStreamReader(res.func_110527_b(), StandardCharsets.UTF_8)) {
                    JsonObject root = new JsonParser().parse(in).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                        if (!entry.getKey().startsWith("_")) {
                            // Keys without a namespace fall under minecraft. A value that is not a
                            // string throws and the file is logged, but entries already read from
                            // that file stay.
                            out.put(new ResourceLocation(entry.getKey()), entry.getValue().getAsString());
                        }
                    }
                } catch (Exception e) {
                    BackportCore.LOGGER.warn("Armor trims: cannot read {} from {}", FILE, res.func_177240_d(), e);
                }
            }
        } catch (IOException e) {
            // No file at all: the table stays empty.
        }
        // Assigned even when no file exists, leaving an empty table in which no item is listed.
        byItem = out;
    }

    /**
     * The overlay named for {@code item}, {@link #NONE} for untrimmable items, or
     * {@code null} when it is unlisted or auto.
     */
    @Nullable
    public static String get(@Nullable ResourceLocation item) {
        String v = item == null ? null : byItem.get(item);
        // An item listed with the literal none also gets NONE; any other name is returned as
        // written.
        return UNTRIMMABLE.equals(v) ? NONE : AUTO.equals(v) ? null : v;
    }

    /**
     * Whether {@code item} is listed at all.
     */
    public static boolean checked(@Nullable ResourceLocation item) {
        return item != null && byItem.containsKey(item);
    }

    /** Every overlay the table names, skipping {@link #NONE}, {@link #UNTRIMMABLE} and {@link #AUTO}. */
    static Collection<String> overlays() {
        // Each overlay is kept once, however many items name it.
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (String v : byItem.values()) {
            if (!NONE.equals(v) && !UNTRIMMABLE.equals(v) && !AUTO.equals(v)) {
                out.add(v);
            }
        }
        return out;
    }

    static ResourceLocation source(String name) {
        return new ResourceLocation("backportcore", "textures/trims/items/fitted/" + name + ".png");
    }

    static ResourceLocation sprite(String name, ResourceLocation palette) {
        // Overlay name n with palette a:b gives backportcore:trims/items/fitted/n_a_b.
        return new ResourceLocation("backportcore",
                "trims/items/fitted/" + name + "_" + palette.func_110624_b() + "_" + palette.func_110623_a());
    }
}
