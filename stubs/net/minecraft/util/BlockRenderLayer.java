// Stand-in for net.minecraft.util.BlockRenderLayer (Minecraft): the block render passes.
package net.minecraft.util;

public enum BlockRenderLayer {
    SOLID("Solid"),
    CUTOUT_MIPPED("Mipped Cutout"),
    CUTOUT("Cutout"),
    TRANSLUCENT("Translucent");

    private final String name;

    BlockRenderLayer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
