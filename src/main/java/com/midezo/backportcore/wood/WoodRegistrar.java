package com.midezo.backportcore.wood;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Where a finished block, block item or item gets registered.
 */
public interface WoodRegistrar {

    /** Register {@code block} under {@code id}; returns it. */
    <B extends Block> B block(IForgeRegistry<Block> registry, String id, B block);

    /** Told about a block that needs multipart handling. */
    void multipart(Block block);

    /** Register {@code item} under {@code id}; returns it. */
    <I extends Item> I item(IForgeRegistry<Item> registry, String id, I item);

    /** Register {@code item} as the item of {@code block}; returns it. */
    <I extends Item> I blockItem(IForgeRegistry<Item> registry, Block block, I item);
}
