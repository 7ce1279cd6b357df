/*
 * Checks VanillaTileEntityIds.problems against the live tile entity registry. The list must be
 * empty at first, hold one problem once Taker is registered under minecraft:jukebox, and be empty
 * again after the jukebox's own class is put back.
 */
package com.midezo.backportcore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.BlockJukebox;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.GameRegistry;

/** A mod that registers its tile entity under a vanilla id is named, with the vanilla block that then loses its contents. */
public class VanillaTileEntityIdsTest {

    /** Another mod's tile entity. */
    public static class Taker extends TileEntity {
    }

    @Test
    void aTakenVanillaIdIsNamed() throws Throwable {
        InGame.run(getClass(), "taken");
    }

    static void taken() throws Exception {
        InGame.server();
        // Starting from an empty list shows that the single problem found below comes from this
        // registration alone.
        assertEquals(List.of(), VanillaTileEntityIds.problems());
        GameRegistry.registerTileEntity(Taker.class, new ResourceLocation("minecraft:jukebox"));
        try {
            List<String> problems = VanillaTileEntityIds.problems();
            assertEquals(1, problems.size(), problems.toString());
            // The message must begin with the taken id and the full class name of Taker, the class
            // now holding it.
            assertTrue(problems.get(0).startsWith("Tile entity id minecraft:jukebox is held by " + Taker.class.getName()), problems.get(0));
        } finally {
            // Registering BlockJukebox.TileEntityJukebox under its id again runs even when an
            // assertion fails, so later tests see the normal registry.
            GameRegistry.registerTileEntity(BlockJukebox.TileEntityJukebox.class, new ResourceLocation("minecraft:jukebox"));
        }
        // The last check shows that problems reflects the registry as it is now after the restore.
        assertEquals(List.of(), VanillaTileEntityIds.problems());
    }
}
