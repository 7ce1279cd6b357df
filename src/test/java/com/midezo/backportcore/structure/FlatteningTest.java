package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midezo.backportcore.util.BlockStates;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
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
        IBlockState state = ModernPalette.resolve("minecraft:spruce_log[axis=x]").state;
        assertEquals(Blocks.field_150364_r, state.func_177230_c());
        assertEquals(Map.of("axis", "x", "variant", "spruce"), BlockStates.props(state));
        assertEquals("minecraft:spruce_log[axis=x]", ModernExport.stateText("minecraft:log[axis=x,variant=spruce]"));
        // Without properties, the axis comes from defaults.txt.
        assertEquals("y", BlockStates.props(ModernPalette.resolve("minecraft:spruce_log").state).get("axis"));
    }

    @Test
    void aMalformedPairIsDropped() {
        Map<String, String> props = new LinkedHashMap<>();
        assertEquals("minecraft:stone", Flattening.parse("minecraft:stone[=x,variant=granite,junk]", props));
        assertEquals(Map.of("variant", "granite"), props);
    }
}
