/*
 * Checks supplied blocks read through SuppliedTable and registered by SuppliedBlocks. A row in use
 * becomes a block of its shape with its owner recorded, and a row with a bad number fails to
 * parse. A block list that cannot be read as UTF-8 is left on disk as it was, not rewritten. Cases
 * that register rows restore the fixture's list afterwards so the others see the same rows.
 */
package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.midezo.backportcore.structure.DataPacks;
import com.midezo.backportcore.structure.ModernBlockScan;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;

/** supplied/blocks.txt, read through SuppliedTable. */
class SuppliedTableTest {

    @Test
    void aRowInUseIsRegisteredAsItsShape() throws Exception {
        SupplyFixture.supply();
        Block grate = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("backportcore", "copper_grate"));
        // The copper_grate row's shape column decides the class, here SuppliedShapes.Grate.
        assertTrue(grate instanceof SuppliedShapes.Grate);
        assertEquals("trickytrialsbackport", SuppliedBlocks.row(grate).owner);
        // Rows are found from the block as well as by name, giving back the owner and shape
        // columns.
        assertEquals("barrel", SuppliedBlocks.row(SuppliedBlocks.block("barrel")).shape);
    }

    @Test
    void aRowWithABadNumberThrows() {
        // rows() catches this and keeps the rows read before it.
        assertThrows(NumberFormatException.class, () -> new SuppliedTable.Row(
                "x grate IRON hard 6 METAL copper 0 15 pickaxe 1 yes self - x cutout".split(" ")));
    }

    @Test
    void aListThatCannotBeReadIsNotRewrittenWithoutItsNames() throws Exception {
        SupplyFixture.supply();
        // A pack's processor list uses the barrel, so the run has a name to add to the list.
        File uses = new File(DataPacks.dropInFolder(), "p/data/p/worldgen/processor_list/p.json");
        uses.getParentFile().mkdirs();
        Files.write(uses.toPath(), "{\"output_state\": {\"Name\": \"minecraft:barrel\"}}".getBytes(StandardCharsets.UTF_8));
        DataPacks.scanDropIns();
        ModernBlockScan.scan();
        Path list = SuppliedBlocks.listFile().toPath();
        // The readable list is kept so it can be put back at the end.
        byte[] good = Files.readAllBytes(list);
        // A comment saved as Latin-1 is not UTF-8.
        byte[] bad = "copper_grate\n# caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(list, bad);
        register();
        // Registration must leave the unreadable file byte for byte as it was, instead of saving a
        // list without the names it could not decode.
        assertArrayEquals(bad, Files.readAllBytes(list));
        // The fixture's rows are supplied again for the other cases.
        Files.write(list, good);
        // Registering again with the restored list brings the fixture's rows back.
        register();
    }

    /**
     * Hands SuppliedBlocks a Register event over a new, empty ForgeRegistry, so registration does
     * not go into ForgeRegistries.BLOCKS.
     */
    private static void register() {
        SuppliedBlocks.registerBlocks(new RegistryEvent.Register<Block>(new ResourceLocation("minecraft", "blocks"),
                new ForgeRegistry<>(new ResourceLocation("minecraft", "blocks"), Block.class, null)));
    }
}
