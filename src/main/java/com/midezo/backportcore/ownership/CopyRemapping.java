package com.midezo.backportcore.ownership;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.settings.Family;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Remaps missing block, item and effect ids of a known family onto the same path under the
 * owner that now provides them.
 */
public final class CopyRemapping {

    /** Ids remapped onto their owner's counterparts this session. */
    public static volatile int remapped;

    @SubscribeEvent
    public void blocks(RegistryEvent.MissingMappings<Block> event) {
        for (RegistryEvent.MissingMappings.Mapping<Block> missing : event.getAllMappings()) {
            Block target = target(ForgeRegistries.BLOCKS, missing.key, ownerOfBlock(missing.key.func_110623_a()));
            if (target != null) {
                // Mappings with no target are left untouched.
                missing.remap(target);
                log(missing.key, target.getRegistryName());
            }
        }
    }

    @SubscribeEvent
    public void items(RegistryEvent.MissingMappings<Item> event) {
        for (RegistryEvent.MissingMappings.Mapping<Item> missing : event.getAllMappings()) {
            String path = missing.key.func_110623_a();
            // A block item shares its block's path, so the block's owner is used when no item
            // owner provides it.
            String owner = ItemOwnership.itemProvided(path) ? ItemOwnership.itemOwner(path) : ownerOfBlock(path);
            Item target = target(ForgeRegistries.ITEMS, missing.key, owner);
            if (target != null) {
                missing.remap(target);
                log(missing.key, target.getRegistryName());
            }
        }
    }

    @SubscribeEvent
    public void effects(RegistryEvent.MissingMappings<Potion> event) {
        for (RegistryEvent.MissingMappings.Mapping<Potion> missing : event.getAllMappings()) {
            String path = missing.key.func_110623_a();
            Potion target = target(ForgeRegistries.POTIONS, missing.key,
                    ItemOwnership.effectProvided(path) ? ItemOwnership.effectOwner(path) : null);
            if (target != null) {
                missing.remap(target);
                log(missing.key, target.getRegistryName());
            }
        }
    }

    @Nullable
    private static String ownerOfBlock(String path) {
        // Null unless the owner actually registers the block, so nothing is remapped onto an id
        // that does not exist.
        return BlockOwnership.ownerProvides(path) ? BlockOwnership.owner(path) : null;
    }

    /** The owner's entry of the same path when the missing id belongs to a known family, otherwise null. */
    @Nullable
    public static <T extends IForgeRegistryEntry<T>> T target(IForgeRegistry<T> registry, net.minecraft.util.ResourceLocation missing, @Nullable String owner) {
        // When the owner is the missing id's own mod, there is nothing different to remap onto.
        if (owner == null || owner.equals(missing.func_110624_b())) {
            return null;
        }
        if (Family.get(missing.func_110624_b()) == null) {
            return null; // not one of our families — leave it to others
        }
        net.minecraft.util.ResourceLocation id = new net.minecraft.util.ResourceLocation(owner, missing.func_110623_a());
        T entry = registry.getValue(id);
        // getValue may hand back a default entry; only an exact id match counts.
        return entry != null && id.equals(entry.getRegistryName()) ? entry : null;
    }

    private static void log(net.minecraft.util.ResourceLocation from, @Nullable net.minecraft.util.ResourceLocation to) {
        remapped++;
        BackportCore.LOGGER.info("Ownership: {} is {}'s now (its owner is installed).", from, to);
    }
}
