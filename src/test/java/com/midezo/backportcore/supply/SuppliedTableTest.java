/*
 * Checks that rows of the supplied block table become registered blocks of the right shape, with
 * owner and shape readable back through SuppliedBlocks.row. A malformed row throws from the Row
 * constructor.
 */
package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** supplied/blocks.txt, read through SuppliedTable. */
class SuppliedTableTest {

    @Test
    void aRowInUseIsRegisteredAsItsShape() throws Exception {
        // copper_grate is one of the names the fixture lists, so it is registered.
        SupplyFixture.supply();
        Block grate = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("backportcore", "copper_grate"));
        assertTrue(grate instanceof SuppliedShapes.Grate);
        // The row names another backport as the block's owner.
        assertEquals("trickytrialsbackport", SuppliedBlocks.row(grate).owner);
        // row works from the block back to its table row.
        assertEquals("barrel", SuppliedBlocks.row(SuppliedBlocks.block("barrel")).shape);
    }

    @Test
    void aRowWithABadNumberThrows() {
        // rows() catches this and keeps the rows read before it.
        assertThrows(NumberFormatException.class, () -> new SuppliedTable.Row(
                "x grate IRON hard 6 METAL copper 0 15 pickaxe 1 yes self - x cutout".split(" ")));
    }
}
