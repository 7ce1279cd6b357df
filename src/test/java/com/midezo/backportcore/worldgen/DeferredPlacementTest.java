/*
 * Registers a placement that records the min corner it is given, then queues it over blocks
 * 8000..8020 by 8000..8005. While those chunks are absent, one tick must leave it unrun. After the
 * chunks are loaded, it must run exactly once and leave nothing pending.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A placement queued over chunks not yet there waits, and runs once they are generated and populated. */
class DeferredPlacementTest {

    @Test
    void aPlacementWaitsForItsChunks() throws Throwable {
        InGame.run(getClass(), "waits");
    }

    static void waits() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        ResourceLocation id = new ResourceLocation("deferredtest", "mark");
        List<BlockPos> ran = new ArrayList<>();
        DeferredPlacement.register(id, (w, min, max, data) -> ran.add(min));
        NBTTagCompound data = new NBTTagCompound();
        DeferredPlacement.queue(world, id, new BlockPos(8000, 60, 8000), new BlockPos(8020, 70, 8005), data);
        InGame.tick(1);
        assertEquals(0, ran.size());

        // Block x 8000..8020 lies in chunks 500..501 and z 8000..8005 in chunk 500. Loading
        // 498..503 by 498..502 therefore leaves a margin of loaded chunks on every side, so the
        // span's chunks can be populated as well as generated.
        for (int cx = 498; cx <= 503; cx++) {
            for (int cz = 498; cz <= 502; cz++) {
                world.func_72964_e(cx, cz);
            }
        }
        InGame.tick(1);
        // Only the min corner is recorded, so one entry equal to (8000, 60, 8000) shows a single
        // run with the queued bounds.
        assertEquals(List.of(new BlockPos(8000, 60, 8000)), ran);
        assertEquals(0, DeferredPlacement.pending(world));
    }
}
