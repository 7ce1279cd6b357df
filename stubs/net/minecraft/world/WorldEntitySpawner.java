// Stand-in for net.minecraft.world.WorldEntitySpawner (Minecraft): where creatures may spawn, the periodic spawning
// around players (WorldServer's tick) and the creatures placed when a chunk is populated, both from the biome's
// spawn lists. Water creatures spawn in water, all others on the ground (no per-entity placement registry).
package net.minecraft.world;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.biome.Biome;

/**
 * Spawns creatures from biome spawn lists in two ways: a per-tick pass around players, and a pass
 * that places ground creatures over an area during generation. Both check placement with
 * func_180267_a and pick weighted entries.
 */
public final class WorldEntitySpawner {
    private final Set<ChunkPos> field_77193_b = new HashSet<>();

    /**
     * findChunksForSpawning: for each creature type allowed now and below its cap, tries a few groups at a random
     * spot of each chunk within 8 chunks of a player; returns how many creatures were spawned.
     */
    public int func_77192_a(WorldServer world, boolean spawnHostile, boolean spawnPeaceful, boolean spawnAnimals) {
        if (!spawnHostile && !spawnPeaceful) return 0;
        field_77193_b.clear();
        for (EntityPlayer player : world.field_73010_i) {
            if (player.func_175149_v()) continue;
            int px = MathHelper.func_76128_c(player.field_70165_t / 16.0D);
            int pz = MathHelper.func_76128_c(player.field_70161_v / 16.0D);
            // All 17 by 17 loaded chunks count toward the cap and may take spawns, including
            // chunks outside the world border. Vanilla keeps the outer ring and out-of-border
            // chunks from spawning.
            for (int dx = -8; dx <= 8; dx++)
                for (int dz = -8; dz <= 8; dz++)
                    if (world.func_175680_a(px + dx, pz + dz, false)) field_77193_b.add(new ChunkPos(px + dx, pz + dz));
        }
        int spawned = 0;
        BlockPos spawnPoint = world.func_175694_M();
        for (EnumCreatureType type : EnumCreatureType.values()) {
            if (type.func_75599_d() ? !spawnPeaceful : !spawnHostile) continue;
            if (type.func_82705_e() && !spawnAnimals) continue;
            if (world.countEntities(type, true) > type.func_75601_b() * field_77193_b.size() / 289) continue;
            for (ChunkPos chunk : field_77193_b) {
                int x0 = chunk.field_77276_a * 16 + world.field_73012_v.nextInt(16);
                int z0 = chunk.field_77275_b * 16 + world.field_73012_v.nextInt(16);
                int top = world.func_72964_e(chunk.field_77276_a, chunk.field_77275_b).func_76611_b(x0, z0) + 1;
                int y0 = world.field_73012_v.nextInt(Math.max(1, top));
                if (world.func_180495_p(new BlockPos(x0, y0, z0)).func_185915_l()) continue;
                for (int group = 0; group < 3; group++) {
                    int x = x0, y = y0, z = z0;
                    Biome.SpawnListEntry entry = null;
                    // Every group gets four tries here, where vanilla draws between 1 and 4.
                    for (int tries = 0; tries < 4; tries++) {
                        x += world.field_73012_v.nextInt(6) - world.field_73012_v.nextInt(6);
                        y += world.field_73012_v.nextInt(1) - world.field_73012_v.nextInt(1);
                        z += world.field_73012_v.nextInt(6) - world.field_73012_v.nextInt(6);
                        BlockPos pos = new BlockPos(x, y, z);
                        double cx = x + 0.5D, cz = z + 0.5D;
                        if (world.func_184137_a(cx, y, cz, 24.0D, false) != null || spawnPoint.func_177954_c(cx, y, cz) < 576.0D) continue;
                        if (entry == null) entry = world.func_175734_a(type, pos);
                        if (entry == null) break;
                        if (!world.func_175732_a(type, entry, pos) || !func_180267_a(placementFor(type), world, pos)) continue;
                        EntityLiving mob;
                        try {
                            mob = entry.newInstance(world);
                        } catch (Exception e) {
                            return spawned;
                        }
                        mob.func_70012_b(cx, y, cz, world.field_73012_v.nextFloat() * 360.0F, 0.0F);
                        // Only the entity's own check applies here, while vanilla also requires
                        // that it collide with no blocks or entities.
                        if (!mob.func_70601_bi()) continue;
                        mob.func_180482_a(world.func_175649_E(pos), null);
                        world.func_72838_d(mob);
                        spawned++;
                    }
                }
            }
        }
        return spawned;
    }

    private static EntityLiving.SpawnPlacementType placementFor(EnumCreatureType type) {
        return type == EnumCreatureType.WATER_CREATURE ? EntityLiving.SpawnPlacementType.IN_WATER : EntityLiving.SpawnPlacementType.ON_GROUND;
    }

    /** isValidEmptySpawnBlock: a block a mob's feet or head may be in (no full cube, no power source, no liquid). */
    public static boolean func_185331_a(IBlockState state) {
        // Vanilla also rejects rail blocks, but this stub does not.
        return !state.func_185915_l() && !state.func_185897_m() && !state.func_185904_a().func_76224_d();
    }

    /** canCreatureTypeSpawnAtLocation: inside the world border, then the body check. */
    public static boolean func_180267_a(EntityLiving.SpawnPlacementType type, World world, BlockPos pos) {
        if (!world.func_175723_af().func_177746_a(pos)) return false;
        return canCreatureTypeSpawnBody(type, world, pos);
    }

    /**
     * Forge's canCreatureTypeSpawnBody: in water, water at the feet and below and no solid block above; on the
     * ground, a solid top below (not bedrock) and room for the feet and the head.
     */
    public static boolean canCreatureTypeSpawnBody(EntityLiving.SpawnPlacementType type, World world, BlockPos pos) {
        IBlockState at = world.func_180495_p(pos);
        if (type == EntityLiving.SpawnPlacementType.IN_WATER) {
            return at.func_185904_a().func_76224_d() && world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76224_d()
                    && !world.func_180495_p(pos.func_177984_a()).func_185915_l();
        }
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        // A barrier block below passes here, whereas vanilla rejects it as it does bedrock.
        if (!below.func_185896_q() || below.func_177230_c() == Blocks.field_150357_h) return false;
        return func_185331_a(at) && func_185331_a(world.func_180495_p(pos.func_177984_a()));
    }

    /**
     * performWorldGenSpawning: while a roll stays under the biome's spawning chance, places one group of a creature
     * from the biome's CREATURE list on the ground of the area (diameters from the centre).
     */
    public static void func_77191_a(World world, Biome biome, int centerX, int centerZ, int diameterX, int diameterZ, Random random) {
        List<Biome.SpawnListEntry> list = biome.func_76747_a(EnumCreatureType.CREATURE);
        if (list.isEmpty()) return;
        while (random.nextFloat() < biome.func_76741_f()) {
            Biome.SpawnListEntry entry = pick(list, random);
            if (entry == null) return;
            int count = entry.field_76301_c + random.nextInt(1 + Math.max(0, entry.field_76299_d - entry.field_76301_c));
            int x = centerX + random.nextInt(diameterX);
            int z = centerZ + random.nextInt(diameterZ);
            int x0 = x, z0 = z;
            for (int i = 0; i < count; i++) {
                for (int tries = 0; tries < 4; tries++) {
                    BlockPos pos = world.func_175672_r(new BlockPos(x, 0, z));
                    if (func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, world, pos)) {
                        EntityLiving mob;
                        try {
                            mob = entry.newInstance(world);
                        } catch (Exception e) {
                            continue;
                        }
                        mob.func_70012_b(x + 0.5D, pos.func_177956_o(), z + 0.5D, random.nextFloat() * 360.0F, 0.0F);
                        world.func_72838_d(mob);
                        mob.func_180482_a(world.func_175649_E(pos), null);
                        break;
                    }
                    x += random.nextInt(5) - random.nextInt(5);
                    z += random.nextInt(5) - random.nextInt(5);
                    while (x < centerX || x >= centerX + diameterX || z < centerZ || z >= centerZ + diameterZ) {
                        x = x0 + random.nextInt(5) - random.nextInt(5);
                        z = z0 + random.nextInt(5) - random.nextInt(5);
                    }
                }
            }
        }
    }

    /** A weighted random entry of the list (null when every weight is 0). */
    static Biome.SpawnListEntry pick(List<Biome.SpawnListEntry> list, Random random) {
        int total = 0;
        for (Biome.SpawnListEntry e : list) total += Math.max(0, e.field_76292_a);
        // This stub returns null, whereas vanilla's weighted pick throws IllegalArgumentException
        // when the total weight is not positive.
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (Biome.SpawnListEntry e : list) {
            roll -= Math.max(0, e.field_76292_a);
            if (roll < 0) return e;
        }
        return null;
    }
}
