// Stand-in for net.minecraft.world.gen.layer.GenLayer (Minecraft): a layer of the biome id map with its parent and seeds, and the
// biome comparison the layers share.
package net.minecraft.world.gen.layer;

import net.minecraft.init.Biomes;
import net.minecraft.world.biome.Biome;

public abstract class GenLayer {
    protected GenLayer field_75909_a;
    private long field_75907_b;
    protected long field_75906_d;

    public GenLayer(long baseSeed) {
        long s = baseSeed;
        s *= s * 6364136223846793005L + 1442695040888963407L;
        s += baseSeed;
        s *= s * 6364136223846793005L + 1442695040888963407L;
        s += baseSeed;
        s *= s * 6364136223846793005L + 1442695040888963407L;
        s += baseSeed;
        this.field_75906_d = s;
    }

    public void func_75905_a(long seed) {
        this.field_75907_b = seed;
        if (field_75909_a != null) field_75909_a.func_75905_a(seed);
        long s = field_75907_b;
        s *= s * 6364136223846793005L + 1442695040888963407L;
        s += field_75906_d;
        s *= s * 6364136223846793005L + 1442695040888963407L;
        s += field_75906_d;
        s *= s * 6364136223846793005L + 1442695040888963407L;
        s += field_75906_d;
        this.field_75907_b = s;
    }

    public abstract int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight);

    /** biomesEqualOrMesaPlateau: the same id, or the two mesa plateaus. */
    protected static boolean func_151616_a(int biomeIdA, int biomeIdB) {
        if (biomeIdA == biomeIdB) return true;
        Biome a = Biome.func_150568_d(biomeIdA);
        Biome b = Biome.func_150568_d(biomeIdB);
        if (a == null || b == null) return false;
        // Only the two mesa plateaus count as matching here; Minecraft also matches different
        // biomes of the same Biome class when the first is not a mesa plateau.
        return isMesaPlateau(a) && isMesaPlateau(b);
    }

    private static boolean isMesaPlateau(Biome biome) {
        return biome == Biomes.field_150607_aa || biome == Biomes.field_150608_ab;
    }
}
