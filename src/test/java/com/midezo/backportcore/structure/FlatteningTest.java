/*
 * Checks the mapping between legacy block states and modern flattened names in both directions,
 * with no running game. ModernPalette.resolve turns a modern name into a legacy state.
 * ModernExport.stateText and convert go the other way. Flattening.parse splits a state string into
 * a name and a property map. Bootstrap runs once before the tests, so the blocks these lookups
 * compare against exist.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midezo.backportcore.util.BlockStates;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** structure/flattening.txt and defaults.txt, read through Flattening. */
class FlatteningTest {

    @BeforeAll
    static void vanilla() {
        Bootstrap.func_151354_b();
    }

    @Test
    void aLegacyStateFlattensToItsModernNameAndBack() {
        // The modern name carries the spruce variant, which the legacy block keeps as a property.
        // The resolved state therefore has both the given axis and variant=spruce.
        IBlockState state = ModernPalette.resolve("minecraft:spruce_log[axis=x]").state;
        assertEquals(Blocks.field_150364_r, state.func_177230_c());
        assertEquals(Map.of("axis", "x", "variant", "spruce"), BlockStates.props(state));
        // In the reverse direction, log plus variant=spruce collapses into the name spruce_log,
        // and only axis stays in the brackets.
        assertEquals("minecraft:spruce_log[axis=x]", ModernExport.stateText("minecraft:log[axis=x,variant=spruce]"));
        // Without properties, the axis comes from defaults.txt.
        assertEquals("y", BlockStates.props(ModernPalette.resolve("minecraft:spruce_log").state).get("axis"));
    }

    @Test
    void anUnchangedNamePassesThroughExport() {
        // Builds a one-block structure whose only palette entry is gold_block, with no properties.
        NBTTagCompound block = new NBTTagCompound();
        block.func_74782_a("pos", ModernExport.ints(0, 0, 0));
        block.func_74768_a("state", 0);
        NBTTagList blocks = new NBTTagList();
        blocks.func_74742_a(block);
        NBTTagCompound gold = new NBTTagCompound();
        gold.func_74778_a("Name", "minecraft:gold_block");
        NBTTagList palette = new NBTTagList();
        palette.func_74742_a(gold);
        NBTTagCompound structure = new NBTTagCompound();
        structure.func_74782_a("palette", palette);
        structure.func_74782_a("blocks", blocks);
        structure.func_74782_a("size", ModernExport.ints(1, 1, 1));

        ModernExport.Result result = ModernExport.convert(structure);
        // An empty notes list means the conversion had nothing to report for this name.
        assertEquals(List.of(), result.notes);
        // The converted palette entry is read back under the key id, not Name. That id must
        // resolve to the same block a plain name lookup gives.
        String id = result.tag.func_150295_c("palette", 10).func_150305_b(0).func_74779_i("id");
        assertEquals("minecraft:gold_block", id);
        assertEquals(Block.func_149684_b("minecraft:gold_block"), ModernPalette.resolve(id).state.func_177230_c());
    }

    @Test
    void aMalformedPairIsDropped() {
        // parse fills props as it goes and returns the name.
        Map<String, String> props = new LinkedHashMap<>();
        // An empty key (=x) and a pair without '=' (junk) are skipped. Only variant=granite
        // reaches props, and the text before the bracket is returned.
        assertEquals("minecraft:stone", Flattening.parse("minecraft:stone[=x,variant=granite,junk]", props));
        assertEquals(Map.of("variant", "granite"), props);
    }
}
