// Stand-in for net.minecraft.world.gen.layer.GenLayerVoronoiZoom (Minecraft): scales the quarter-resolution map to blocks.
package net.minecraft.world.gen.layer;

public class GenLayerVoronoiZoom extends GenLayer {
    public GenLayerVoronoiZoom(long baseSeed, GenLayer parent) {
        super(baseSeed);
        this.field_75909_a = parent;
    }

    @Override
    public int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight) {
        int px = areaX >> 2;
        int pz = areaY >> 2;
        int pw = ((areaX + areaWidth - 1) >> 2) - px + 1;
        int ph = ((areaY + areaHeight - 1) >> 2) - pz + 1;
        int[] quart = field_75909_a.func_75904_a(px, pz, pw, ph);
        int[] out = IntCache.func_76445_a(areaWidth * areaHeight);
        // Each block takes the biome of the quarter cell it falls in, unlike Minecraft, which
        // jitters the cell centres at random to get Voronoi borders.
        for (int z = 0; z < areaHeight; z++)
            for (int x = 0; x < areaWidth; x++)
                out[x + z * areaWidth] = quart[((areaX + x) >> 2) - px + (((areaY + z) >> 2) - pz) * pw];
        return out;
    }
}
