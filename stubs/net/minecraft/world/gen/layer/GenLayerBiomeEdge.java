// Stand-in for net.minecraft.world.gen.layer.GenLayerBiomeEdge (Minecraft): passes its parent's biomes through.
package net.minecraft.world.gen.layer;

public class GenLayerBiomeEdge extends GenLayer {
    public GenLayerBiomeEdge(long baseSeed, GenLayer parent) {
        super(baseSeed);
        this.field_75909_a = parent;
    }

    @Override
    public int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight) {
        return field_75909_a.func_75904_a(areaX, areaY, areaWidth, areaHeight);
    }
}
