/*
 * Walks every registered block and every registered item, in two separate BackportCheck runs. For
 * each entry in the minecraft namespace whose class belongs neither to the platform packages nor
 * to com.midezo., it logs an info line naming the class and the mod it comes from.
 */
package com.midezo.backportcore.util;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

import org.apache.logging.log4j.Level;

/**
 * Says which of the game's own blocks and items another mod has replaced with a class of its own.
 * A replaced block may not take the backports' changes to it.
 */
public final class VanillaReplacements {

    private VanillaReplacements() {
    }

    public static void check() {
        BackportCheck.run("the replaced vanilla blocks", () -> {
            for (final Block block : ForgeRegistries.BLOCKS) {
                report("block", block);
            }
        });
        BackportCheck.run("the replaced vanilla items", () -> {
            for (final Item item : ForgeRegistries.ITEMS) {
                report("item", item);
            }
        });
    }

    /** A {@code minecraft:} entry of a class that is neither the game's nor ours is a replacement. */
    private static void report(final String kind, final IForgeRegistryEntry<?> entry) {
        final ResourceLocation name = entry.getRegistryName();
        final String c = entry.getClass().getName();
        // Example: minecraft:stone registered with the class org.example.BetterStone passes all
        // four tests and is reported; a com.midezo. class under that name is not.
        if (name == null || !"minecraft".equals(name.func_110624_b())
                || ModOwner.isPlatform(c) || c.startsWith("com.midezo.")) {
            return;
        }
        // The key includes the kind and the registry name, so a block and an item with the same
        // name get separate entries.
        BackportCheck.log(Level.INFO, "replaced:" + kind + ":" + name, kind + " " + name + " is replaced by " + c
                + " from " + ModOwner.ofClass(entry.getClass())
                + ". If the backports' changes to it are missing, send us this line.");
    }
}
