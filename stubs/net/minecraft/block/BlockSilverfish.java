// Stand-in for net.minecraft.block.BlockSilverfish (net.minecraft): monster_egg, a silverfish hiding in one of six stone VARIANTs (the meta).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;

public class BlockSilverfish extends BlockMetaVariant<BlockSilverfish.EnumType> {
    public static final PropertyEnum<EnumType> field_176378_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockSilverfish() {
        // This stub has no override that spawns a silverfish when the block is broken, as
        // Minecraft's block does.
        super(Material.field_151571_B, Material.field_151571_B.func_151565_r());
    }

    @Override
    PropertyEnum<EnumType> variant() {
        return field_176378_a;
    }

    // In meta order.
    public enum EnumType implements BlockMetaVariant.Named {
        STONE("stone"), COBBLESTONE("cobblestone"), STONEBRICK("stone_brick"), MOSSY_STONEBRICK("mossy_brick"), CRACKED_STONEBRICK("cracked_brick"), CHISELED_STONEBRICK("chiseled_brick");

        private final String name;

        EnumType(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
