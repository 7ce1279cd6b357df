// Stand-in for net.minecraft.world.gen.layer.GenLayerBiomeEdge (Minecraft): passes its parent's biomes through; the rule
// for which biomes may border each other.
package net.minecraft.world.gen.layer;

import net.minecraft.world.biome.Biome;

public class GenLayerBiomeEdge extends GenLayer {
    public GenLayerBiomeEdge(long baseSeed, GenLayer parent) {
        super(baseSeed);
        this.field_75909_a = parent;
    }

    @Override
    public int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight) {
        // The parent's ids are returned unchanged. Minecraft's layer swaps in edge biomes, such as
        // extreme hills edge or jungle edge, where unsuited biomes meet.
        return field_75909_a.func_75904_a(areaX, areaY, areaWidth, areaHeight);
    }

    /** canBiomesBeNeighbors: similar biomes, or temperature categories that match or where one is MEDIUM. */
    private boolean func_151634_b(int biomeIdA, int biomeIdB) {
        if (func_151616_a(biomeIdA, biomeIdB)) return true;
        Biome a = Biome.func_150568_d(biomeIdA);
        Biome b = Biome.func_150568_d(biomeIdB);
        if (a == null || b == null) return false;
        Biome.TempCategory ta = a.func_150561_m();
        Biome.TempCategory tb = b.func_150561_m();
        return ta == tb || ta == Biome.TempCategory.MEDIUM || tb == Biome.TempCategory.MEDIUM;
    }
}
