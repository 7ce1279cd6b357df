/*
 * Sets up supplied blocks once per test run for tests that don't start a game. It points the
 * config folder at a fresh temporary directory and writes the list of names to supply. It then
 * calls the block, item and recipe handlers with hand-built registry events, in the order Forge
 * fires them: blocks, items, recipes.
 */
package com.midezo.backportcore.supply;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.block.Block;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Supplies a few rows of supplied/blocks.txt with their recipes, once per run, as a world that uses them would. */
public final class SupplyFixture {

    /**
     * Set before any work, so a second call returns at once even if the first failed partway.
     */
    private static boolean done;

    private SupplyFixture() {}

    /**
     * synchronized, so two test classes calling at once can't both run the setup.
     */
    public static synchronized void supply() throws IOException {
        if (done) return;
        done = true;
        Bootstrap.func_151354_b();
        // Each run gets a fresh config folder, so no list from an earlier run is read.
        File config = Files.createTempDirectory("supplied").toFile();
        Loader.instance().setConfigDir(config);
        File list = SuppliedBlocks.listFile();
        list.getParentFile().mkdirs();
        // One name per line. blast_furnace is included so the recipe test can see its recipe left
        // out.
        Files.write(list.toPath(), "barrel\nsmoker\ncopper_grate\nblast_furnace\n".getBytes(StandardCharsets.UTF_8));
        // The events pair the vanilla registry names with the live Forge registries.
        SuppliedBlocks.registerBlocks(new RegistryEvent.Register<Block>(new ResourceLocation("minecraft", "blocks"), ForgeRegistries.BLOCKS));
        SuppliedBlocks.registerItems(new RegistryEvent.Register<Item>(new ResourceLocation("minecraft", "items"), ForgeRegistries.ITEMS));
        SuppliedRecipes.registerRecipes(new RegistryEvent.Register<IRecipe>(new ResourceLocation("minecraft", "recipes"), ForgeRegistries.RECIPES));
    }
}
