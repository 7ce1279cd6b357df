// Stand-in for net.minecraft.world.biome.Biome (Minecraft): a biome with its name, climate, blocks and spawn lists.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Biome extends IForgeRegistryEntry.Impl<Biome> {
    public static final RegistryNamespaced<ResourceLocation, Biome> field_185377_q = new RegistryNamespaced<>();

    private final String field_76791_y;
    private final float field_76750_F;
    private final float field_76751_G;
    private final float field_76748_D;
    private final float field_76749_E;
    private final boolean field_76766_R;
    private final boolean field_76765_S;
    private final int field_76759_H;
    private final String field_185364_H;
    public IBlockState field_76752_A;
    public IBlockState field_76753_B;
    /**
     * The spawn lists start empty in this stub, whereas Minecraft's Biome constructor fills them
     * with default animals, monsters, squid and bats.
     */
    protected final List<SpawnListEntry> field_76761_J = new ArrayList<>();
    protected final List<SpawnListEntry> field_76762_K = new ArrayList<>();
    protected final List<SpawnListEntry> field_76755_L = new ArrayList<>();
    protected final List<SpawnListEntry> field_82914_M = new ArrayList<>();
    private final Map<EnumCreatureType, List<SpawnListEntry>> modSpawnLists = new HashMap<>();

    public Biome(BiomeProperties properties) {
        this.field_76791_y = properties.name;
        this.field_76750_F = properties.temperature;
        this.field_76751_G = properties.rainfall;
        this.field_76748_D = properties.baseHeight;
        this.field_76749_E = properties.heightVariation;
        this.field_76766_R = properties.enableSnow;
        this.field_76765_S = properties.enableRain;
        this.field_76759_H = properties.waterColor;
        this.field_185364_H = properties.baseBiomeRegName;
        this.field_76752_A = defaultState("minecraft:grass");
        this.field_76753_B = defaultState("minecraft:dirt");
    }

    private static IBlockState defaultState(String name) {
        Block block = Block.func_149684_b(name);
        return block == null ? null : block.func_176223_P();
    }

    public static int func_185362_a(Biome biome) {
        return field_185377_q.func_148757_b(biome);
    }

    public static Biome func_150568_d(int id) {
        return field_185377_q.func_148754_a(id);
    }

    public static Biome func_180276_a(int id, Biome fallback) {
        Biome b = func_150568_d(id);
        return b == null ? fallback : b;
    }

    public static void func_185354_a(int id, String name, Biome biome) {
        field_185377_q.func_177775_a(id, new ResourceLocation(name), biome);
        if (biome.getRegistryName() == null) biome.setRegistryName(new ResourceLocation(name));
    }

    public String func_185359_l() {
        return field_76791_y;
    }

    public float func_180626_a(BlockPos pos) {
        // Minecraft also adds a noise value sampled at x/8, z/8 before scaling, so above y 64 its
        // temperature varies by column. Here it only falls by 0.05/30 per block: for example, 0.8
        // at y 94 gives 0.75.
        return pos.func_177956_o() > 64 ? field_76750_F - (pos.func_177956_o() - 64) * 0.05F / 30.0F : field_76750_F;
    }

    public float func_76727_i() {
        return field_76751_G;
    }

    public float func_185355_j() {
        return field_76748_D;
    }

    public boolean func_76746_c() {
        return field_76766_R;
    }

    public boolean func_76738_d() {
        return !field_76766_R && field_76765_S;
    }

    public float func_76741_f() {
        return 0.1F;
    }

    public TempCategory func_150561_m() {
        if (field_76750_F < 0.2F) return TempCategory.COLD;
        if (field_76750_F < 1.0F) return TempCategory.MEDIUM;
        return TempCategory.WARM;
    }

    public Class<? extends Biome> func_150562_l() {
        return getClass();
    }

    public List<SpawnListEntry> func_76747_a(EnumCreatureType type) {
        switch (type) {
            case MONSTER: return field_76761_J;
            case CREATURE: return field_76762_K;
            case WATER_CREATURE: return field_76755_L;
            case AMBIENT: return field_82914_M;
            default: return modSpawnLists.computeIfAbsent(type, t -> new ArrayList<>());
        }
    }

    @Override
    public String toString() {
        return field_76791_y;
    }

    public enum TempCategory {
        OCEAN, COLD, MEDIUM, WARM
    }

    public static class BiomeProperties {
        private final String name;
        private float baseHeight = 0.1F;
        private float heightVariation = 0.2F;
        private float temperature = 0.5F;
        private float rainfall = 0.5F;
        private int waterColor = 0xFFFFFF;
        private boolean enableSnow;
        private boolean enableRain = true;
        private String baseBiomeRegName;

        public BiomeProperties(String name) {
            this.name = name;
        }

        public BiomeProperties func_185410_a(float temperature) {
            // There is no range check here, whereas Minecraft's setTemperature throws for a
            // temperature strictly between 0.1 and 0.2.
            this.temperature = temperature;
            return this;
        }

        public BiomeProperties func_185395_b(float rainfall) {
            this.rainfall = rainfall;
            return this;
        }

        public BiomeProperties func_185398_c(float baseHeight) {
            this.baseHeight = baseHeight;
            return this;
        }

        public BiomeProperties func_185400_d(float heightVariation) {
            this.heightVariation = heightVariation;
            return this;
        }

        public BiomeProperties func_185396_a() {
            this.enableRain = false;
            return this;
        }

        public BiomeProperties func_185411_b() {
            this.enableSnow = true;
            return this;
        }
    }

    public static class SpawnListEntry {
        public Class<? extends EntityLiving> field_76300_b;
        public int field_76301_c;
        public int field_76299_d;
        public int field_76292_a;

        public SpawnListEntry(Class<? extends EntityLiving> entityClass, int weight, int minGroupCount, int maxGroupCount) {
            this.field_76300_b = entityClass;
            this.field_76292_a = weight;
            this.field_76301_c = minGroupCount;
            this.field_76299_d = maxGroupCount;
        }

        public EntityLiving newInstance(World world) throws Exception {
            return field_76300_b.getConstructor(World.class).newInstance(world);
        }

        @Override
        public String toString() {
            return field_76300_b.getSimpleName() + "*(" + field_76301_c + "-" + field_76299_d + "):" + field_76292_a;
        }
    }
}
