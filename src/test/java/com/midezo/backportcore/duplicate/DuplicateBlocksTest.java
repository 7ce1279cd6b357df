/*
 * Fakes a twin pair inside a live game using two of this mod's own blocks. The first block with
 * both a block tab and an item tab stands for ours, and the next one for the other mod's. A source
 * that keeps theirs is registered and hideFromCreative runs; ours must then be hidden with both
 * tabs cleared, and theirs preferred. The finally block removes the source, resets the hidden
 * field by reflection and restores both tabs.
 */
package com.midezo.backportcore.duplicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** A block that an installed mod also adds is hidden from the creative menu, and its twin is the one used. */
class DuplicateBlocksTest {

    @Test
    void theOtherModsTwinIsKept() throws Throwable {
        InGame.run(getClass(), "twin");
    }

    static void twin() throws Exception {
        InGame.server();
        // Two of the mod's own blocks stand for ours and the other installed mod's twin.
        Block ours = null;
        Block theirs = null;
        for (Block b : ForgeRegistries.BLOCKS) {
            if (!"backportcore".equals(b.getRegistryName().func_110624_b())) continue;
            // Ours must start with both tabs set, or the null checks after hiding would pass
            // without anything having been cleared.
            if (ours == null && b.func_149708_J() != null && Item.func_150898_a(b).func_77640_w() != null) ours = b;
            else if (theirs == null) theirs = b;
        }
        String twin = theirs.getRegistryName().func_110623_a();
        String path = ours.getRegistryName().func_110623_a();
        CreativeTabs tab = ours.func_149708_J();
        CreativeTabs itemTab = Item.func_150898_a(ours).func_77640_w();
        Field sources = DuplicateBlocks.class.getDeclaredField("SOURCES");
        sources.setAccessible(true);
        List<?> list = (List<?>) sources.get(null);
        // The size before registering is the index the new source takes, and the finally block
        // removes that index so the shared list is left as it was found.
        int before = list.size();
        DuplicateBlocks.register("backportcore", "backportcore", () -> DuplicateBlocks.Keep.THEIRS,
                () -> Collections.singletonList(new String[] {path, twin}));
        try {
            DuplicateBlocks.hideFromCreative();
            assertTrue(DuplicateBlocks.isHidden(ours));
            assertFalse(DuplicateBlocks.isHidden(theirs));
            assertEquals(theirs, DuplicateBlocks.preferred(ours));
            assertNull(ours.func_149708_J());
            assertNull(Item.func_150898_a(ours).func_77640_w());
        } finally {
            list.remove(before);
            Field hidden = DuplicateBlocks.class.getDeclaredField("hidden");
            hidden.setAccessible(true);
            hidden.set(null, null);
            ours.func_149647_a(tab);
            Item.func_150898_a(ours).func_77637_a(itemTab);
        }
    }
}
