// Stand-in for net.minecraftforge.fml.common.registry.GameRegistry (Forge): world generators, tile entities, smelting, registries.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.common.IWorldGenerator;

/**
 * Unlike Forge's GameRegistry, which also finds registries, registers fuel handlers and more, this
 * stub offers only these four static methods.
 */
public class GameRegistry {
    // The field names are read by reflection by the mod (DuplicateBlocks.removeGenerators).
    private static Set<IWorldGenerator> worldGenerators = new LinkedHashSet<>();
    private static Map<IWorldGenerator, Integer> worldGeneratorIndex = new HashMap<>();
    private static List<IWorldGenerator> sortedGeneratorList;

    // Generators run in ascending weight order (ties keep registration order).
    public static void registerWorldGenerator(IWorldGenerator generator, int modGenerationWeight) {
        worldGenerators.add(generator);
        worldGeneratorIndex.put(generator, modGenerationWeight);
        sortedGeneratorList = null;
    }

    // For the game stand-in: runs every generator on a chunk being populated, with a per-chunk seed.
    public static void generateWorld(int chunkX, int chunkZ, World world, IChunkGenerator chunkGenerator,
            IChunkProvider chunkProvider) {
        if (sortedGeneratorList == null) {
            List<IWorldGenerator> list = new ArrayList<>(worldGenerators);
            list.sort(Comparator.comparingInt(g -> worldGeneratorIndex.getOrDefault(g, 0)));
            sortedGeneratorList = list;
        }
        long worldSeed = world.func_72905_C();
        Random random = new Random(worldSeed);
        long xSeed = random.nextLong() >> 2 + 1L;
        long zSeed = random.nextLong() >> 2 + 1L;
        long chunkSeed = (xSeed * chunkX + zSeed * chunkZ) ^ worldSeed;
        for (IWorldGenerator generator : sortedGeneratorList) {
            random.setSeed(chunkSeed);
            generator.generate(random, chunkX, chunkZ, world, chunkGenerator, chunkProvider);
        }
    }

    public static void registerTileEntity(Class<? extends TileEntity> tileEntityClass, ResourceLocation key) {
        TileEntity.func_190560_a(key.toString(), tileEntityClass);
    }

    public static void addSmelting(ItemStack input, ItemStack output, float xp) {
        FurnaceRecipes.func_77602_a().func_151394_a(input, output, xp);
    }
}
