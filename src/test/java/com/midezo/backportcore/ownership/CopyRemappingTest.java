/*
 * Posts a Forge MissingMappings event holding two missing block ids that share a path with a block
 * registered under backportcore, one under cavesandcliffsbackport and one under strangermod. After
 * BlockOwnership.declare claims that path for backportcore, the cavesandcliffsbackport entry must
 * be remapped onto that block, while the strangermod entry must stay without a target.
 */
package com.midezo.backportcore.ownership;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** A saved block id of a family backport is remapped onto the same block under the mod that owns it now. */
class CopyRemappingTest {

    @Test
    void aFamilyIdMovesToItsOwner() throws Throwable {
        InGame.run(getClass(), "remap");
    }

    static void remap() throws Exception {
        InGame.server();
        Block ours = null;
        for (Block b : ForgeRegistries.BLOCKS) {
            // Keeps the last backportcore block found; only its path is reused. If none is
            // registered, ours stays null and the next line throws.
            if ("backportcore".equals(b.getRegistryName().func_110624_b())) ours = b;
        }
        String path = ours.getRegistryName().func_110623_a();
        BlockOwnership.declare("backportcore", path);
        RegistryEvent.MissingMappings.Mapping<Block> family = new RegistryEvent.MissingMappings.Mapping<>(
                ForgeRegistries.BLOCKS, new ResourceLocation("cavesandcliffsbackport", path), 4000);
        RegistryEvent.MissingMappings.Mapping<Block> stranger = new RegistryEvent.MissingMappings.Mapping<>(
                ForgeRegistries.BLOCKS, new ResourceLocation("strangermod", path), 4001);
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.MissingMappings<>(new ResourceLocation("minecraft:blocks"),
                ForgeRegistries.BLOCKS, Arrays.asList(family, stranger)));
        assertEquals(ours, family.getTarget());
        assertNull(stranger.getTarget());
    }
}
