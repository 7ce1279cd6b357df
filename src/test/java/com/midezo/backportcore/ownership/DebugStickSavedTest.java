/*
 * Saves a chest holding Core's debug stick, then rewrites the stopped save so that level.dat's
 * item registry and the chest contents both name the stick by its legacy id. After the restart,
 * the slot must hold DebugStick.coreItem() again. InGame.restart takes three steps in order:
 * prepare the world, edit the save folder, then check the reloaded world.
 */
package com.midezo.backportcore.ownership;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.item.DebugStick;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.storage.RegionFileCache;

/**
 * A debug stick saved in a chest while Update Aquatic Backport owned it (updateaquaticbackport:debug_stick in the
 * chunk and in level.dat's registry snapshot) loads as Core's stick.
 */
class DebugStickSavedTest {

    @Test
    void anOwnersSavedStickLoadsAsCores() throws Throwable {
        InGame.run(getClass(), "reclaim");
    }

    static void reclaim() throws Exception {
        // Every rename below goes from the core id to the legacy one, undoing nothing afterwards.
        String core = DebugStick.ID.toString(), legacy = DebugStick.LEGACY_ID.toString();
        BlockPos pos = new BlockPos(5, 4, 5);
        InGame.restart(world -> {
            world.func_175656_a(pos, Blocks.field_150486_ae.func_176223_P());
            ((IInventory) world.func_175625_s(pos)).func_70299_a(0, new ItemStack(DebugStick.coreItem()));
        }, folder -> {
            // The save as the owner left it: its name for the stick in level.dat and in the chest.
            InGame.renameSaved(folder, "minecraft:items", core, legacy);
            NBTTagCompound chunk;
            // Chunk 0,0 is read because the chest at x 5, z 5 lies inside it, both coordinates
            // falling in 0 to 15.
            try (DataInputStream in = RegionFileCache.func_76549_c(folder, 0, 0)) {
                chunk = CompressedStreamTools.func_74794_a(in);
            }
            // Type 10 selects compound tags; each tile entity's Items list is renamed, so any
            // stack in the chunk stored under the core id is changed, not only the stick.
            NBTTagList tiles = chunk.func_74775_l("Level").func_150295_c("TileEntities", 10);
            for (int i = 0; i < tiles.func_74745_c(); i++) InGame.rename(tiles.func_150305_b(i).func_150295_c("Items", 10), "id", core, legacy);
            // The edited chunk is written back to the same region slot before the world loads
            // again.
            try (DataOutputStream out = RegionFileCache.func_76552_d(folder, 0, 0)) {
                CompressedStreamTools.func_74800_a(chunk, out);
            }
        }, world -> assertSame(DebugStick.coreItem(), ((IInventory) world.func_175625_s(pos)).func_70301_a(0).func_77973_b()));
    }
}
