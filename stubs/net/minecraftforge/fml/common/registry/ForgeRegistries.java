// Stand-in for net.minecraftforge.fml.common.registry.ForgeRegistries (Forge): the game's registries.
package net.minecraftforge.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.IForgeRegistry;

// Blocks, items, potions, biomes, sounds and enchantments stay in step with the vanilla registries (Block.field_149771_c, ...).
public class ForgeRegistries {
    /**
     * Unlike Forge, which also has POTION_TYPES and VILLAGER_PROFESSIONS, this stub holds only
     * these eight registries, and it builds each one here through GameData.makeRegistry rather
     * than looking it up in Forge's registry manager.
     */
    public static final IForgeRegistry<Block> BLOCKS =
            GameData.makeRegistry(new ResourceLocation("minecraft", "blocks"), Block.class, new ResourceLocation("minecraft", "air"),
                    () -> Block.field_149771_c);
    public static final IForgeRegistry<Item> ITEMS =
            GameData.makeRegistry(new ResourceLocation("minecraft", "items"), Item.class, new ResourceLocation("minecraft", "air"),
                    () -> Item.field_150901_e);
    public static final IForgeRegistry<Potion> POTIONS =
            GameData.makeRegistry(new ResourceLocation("minecraft", "potions"), Potion.class, null,
                    () -> Potion.field_188414_b);
    public static final IForgeRegistry<Biome> BIOMES =
            GameData.makeRegistry(new ResourceLocation("minecraft", "biomes"), Biome.class, null,
                    () -> Biome.field_185377_q);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS =
            GameData.makeRegistry(new ResourceLocation("minecraft", "soundevents"), SoundEvent.class, null,
                    () -> SoundEvent.field_187505_a);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS =
            GameData.makeRegistry(new ResourceLocation("minecraft", "enchantments"), Enchantment.class, null,
                    () -> Enchantment.field_185264_b);
    public static final IForgeRegistry<EntityEntry> ENTITIES =
            GameData.makeRegistry(new ResourceLocation("minecraft", "entities"), EntityEntry.class, null);
    public static final IForgeRegistry<IRecipe> RECIPES =
            GameData.makeRegistry(new ResourceLocation("minecraft", "recipes"), IRecipe.class, null);
}
