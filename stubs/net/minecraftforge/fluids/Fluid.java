// Stand-in for net.minecraftforge.fluids.Fluid (Forge): a named fluid type with its textures and block.
package net.minecraftforge.fluids;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

public class Fluid {
    protected final String fluidName;
    protected final ResourceLocation still;
    protected final ResourceLocation flowing;
    protected Block block;

    public Fluid(String fluidName, ResourceLocation still, ResourceLocation flowing) {
        this.fluidName = fluidName.toLowerCase(java.util.Locale.ENGLISH);
        this.still = still;
        this.flowing = flowing;
    }

    public final String getName() {
        return fluidName;
    }

    public Fluid setBlock(Block block) {
        // This stub overwrites any earlier block; Forge keeps the first one and only warns when a
        // different one follows.
        this.block = block;
        return this;
    }

    public final Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return fluidName;
    }
}
