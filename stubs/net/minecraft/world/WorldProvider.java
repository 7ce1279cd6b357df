// Stand-in for net.minecraft.world.WorldProvider (Minecraft + Forge): a dimension's kind, biomes, generator and border.
package net.minecraft.world;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.biome.BiomeProviderSingle;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * Holds a dimension's world, biome provider and flags, set by func_76558_a, which subclasses
 * tailor through func_76572_b.
 */
public abstract class WorldProvider {
    protected World field_76579_a;
    protected BiomeProvider field_76578_c;
    protected boolean field_76576_e;
    protected boolean field_191067_f;
    private int dimension;

    public final void func_76558_a(World world) {
        this.field_76579_a = world;
        this.dimension = func_186058_p().func_186068_a();
        func_76572_b();
    }

    protected void func_76572_b() {
        this.field_191067_f = true;
        this.field_76578_c = new BiomeProvider(field_76579_a.func_72912_H());
    }

    protected static Biome biome(String name) {
        return Biome.field_185377_q.func_82594_a(new ResourceLocation(name));
    }

    protected BiomeProvider single(String biome) {
        return new BiomeProviderSingle(biome(biome));
    }

    public IChunkGenerator func_186060_c() {
        // Dimensions that keep this get a flat generator, while vanilla uses the world type's
        // generator.
        return new ChunkGeneratorFlat(field_76579_a, field_76579_a.func_72905_C(), true,
                field_76579_a.func_72912_H().func_82571_y());
    }

    public abstract DimensionType func_186058_p();

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public BiomeProvider func_177499_m() {
        return field_76578_c;
    }

    public boolean func_177500_n() {
        return field_76576_e;
    }

    public boolean func_177495_o() {
        return field_76576_e;
    }

    public boolean func_191066_m() {
        return field_191067_f;
    }

    /**
     * calcSunriseSunsetColors: while the sun is within 0.4 of the horizon (its height the cosine of the celestial
     * angle), a glow from red (low) to orange (high) whose alpha is strongest at the horizon; null otherwise.
     */
    @javax.annotation.Nullable
    public float[] func_76560_a(float celestialAngle, float partialTicks) {
        float height = net.minecraft.util.math.MathHelper.func_76134_b(celestialAngle * (float) Math.PI * 2.0F);
        if (height < -0.4F || height > 0.4F) return null;
        float up = (height + 0.4F) / 0.8F;
        float strength = 1.0F - Math.abs(height) / 0.4F;
        return new float[] {1.0F, 0.3F + 0.4F * up, 0.2F, strength * strength};
    }

    public boolean func_76569_d() {
        return true;
    }

    public float func_76571_f() {
        return 128.0F;
    }

    public boolean func_76568_b(int x, int z) {
        // This is always false here, whereas vanilla checks the ground block of that column.
        return false;
    }

    public WorldBorder func_177501_r() {
        return new WorldBorder();
    }

    public boolean shouldMapSpin(String entity, double x, double z, double rotation) {
        return false;
    }

    public void getLightmapColors(float partialTicks, float sunBrightness, float skyLight, float blockLight, float[] colors) {
    }

    public boolean canDoLightning(Chunk chunk) {
        return true;
    }

    public Object getCloudRenderer() {
        return null;
    }
}
