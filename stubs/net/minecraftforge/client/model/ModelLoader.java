// Stand-in for net.minecraftforge.client.model.ModelLoader (Forge): records the custom item model locations and block state mappers.
package net.minecraftforge.client.model;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.IStateMapper;
import net.minecraft.item.Item;
import net.minecraftforge.registries.IRegistryDelegate;

public final class ModelLoader {
    private static final Map<Pair<IRegistryDelegate<Item>, Integer>, ModelResourceLocation> customModels = new HashMap<>();
    private static final Map<Block, IStateMapper> customStateMappers = new IdentityHashMap<>();

    private ModelLoader() {}

    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        customModels.put(Pair.of(item.delegate, metadata), model);
    }

    public static void setCustomStateMapper(Block block, IStateMapper mapper) {
        customStateMappers.put(block, mapper);
    }

    /** The location set for the item and metadata, or null (the stand-in's look-up for the item renderer). */
    @Nullable
    public static ModelResourceLocation getCustomModelLocation(Item item, int metadata) {
        return customModels.get(Pair.of(item.delegate, metadata));
    }

    /** The mapper set for the block, or null. */
    @Nullable
    public static IStateMapper getCustomStateMapper(Block block) {
        return customStateMappers.get(block);
    }
}
