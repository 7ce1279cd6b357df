// Stand-in for net.minecraft.world.gen.layer.GenLayerHills (Minecraft): passes its parent's biomes through.
package net.minecraft.world.gen.layer;

public class GenLayerHills extends GenLayer {
    private final GenLayer field_151628_d;

    public GenLayerHills(long baseSeed, GenLayer parent, GenLayer riverLayer) {
        super(baseSeed);
        this.field_75909_a = parent;
        this.field_151628_d = riverLayer;
    }

    @Override
    public int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight) {
        // Minecraft instead turns some of the parent's biomes into hill variants here, reading the
        // second layer.
        return field_75909_a.func_75904_a(areaX, areaY, areaWidth, areaHeight);
    }
}
