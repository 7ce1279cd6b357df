package com.midezo.backportcore.loot;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemFishingRod;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

/**
 * Where a batch of drops came from.
 */
public final class LootModifierContext
{
    public enum Source
    {
        /** A chest or other inventory getting filled by a loot table. */
        CHEST,
        /** Drops from a killed entity. */
        ENTITY,
        /** Drops from a block being harvested. */
        BLOCK,
        /** Fish being caught. */
        FISHING,
        /** Anything else rolling a loot table directly. */
        OTHER
    }

    private final Source source;
    private final ResourceLocation tableId;
    private final LootContext loot;
    private final Random random;
    @Nullable private final BlockPos pos;
    @Nullable private final IBlockState state;
    private final ItemStack tool;
    private final int fortune;
    private final boolean silkTouch;

    /**
     * Package-private, so only this package builds contexts. The hooks shown pass pos and state
     * only for BLOCK.
     */
    LootModifierContext(Source source, ResourceLocation tableId, LootContext loot, Random random,
                        @Nullable BlockPos pos, @Nullable IBlockState state, ItemStack tool,
                        int fortune, boolean silkTouch)
    {
        this.source = source;
        this.tableId = tableId;
        this.loot = loot;
        this.random = random;
        this.pos = pos;
        this.state = state;
        this.tool = tool;
        this.fortune = fortune;
        this.silkTouch = silkTouch;
    }

    public Source source()
    {
        return source;
    }

    /**
     * The loot table being rolled, e.g. "minecraft:gameplay/fishing/treasure".
     */
    public ResourceLocation tableId()
    {
        return tableId;
    }

    public LootContext lootContext()
    {
        return loot;
    }

    public WorldServer world()
    {
        return loot.getWorld();
    }

    public Random random()
    {
        return random;
    }

    @Nullable
    public BlockPos pos()
    {
        // An explicit position wins; otherwise the looted entity's position is used. The result is
        // null when neither exists, as for a chest filled with no entity.
        if (pos != null) return pos;
        Entity e = loot.func_186493_a();
        return e == null ? null : new BlockPos(e);
    }

    /** The state being harvested, for block drops. */
    @Nullable
    public IBlockState blockState()
    {
        return state;
    }

    /** The item that caused the drops (tool, weapon, rod) - may be empty. */
    public ItemStack tool()
    {
        return tool;
    }

    /** The looted entity, if any. */
    @Nullable
    public Entity entity()
    {
        return loot.func_186493_a();
    }

    @Nullable
    public EntityPlayer player()
    {
        Entity p = loot.func_186495_b();
        return p instanceof EntityPlayer ? (EntityPlayer) p : null;
    }

    /**
     * Loot level from the tool - looting on entity drops, fortune on blocks -
     * 0 for sources that have none.
     */
    public int fortune()
    {
        // For ENTITY the looting level comes from the loot context and the stored fortune value is
        // ignored.
        return source == Source.ENTITY ? loot.getLootingModifier() : fortune;
    }

    /** Whether a block was harvested with silk touch. */
    public boolean silkTouch()
    {
        return silkTouch;
    }

    static ItemStack rod(@Nullable EntityPlayer player)
    {
        if (player == null) return ItemStack.field_190927_a;
        ItemStack main = player.func_184614_ca();
        // The main hand wins if it holds a rod. Otherwise the offhand is used if it holds one,
        // else the main hand is returned even if it is not a rod or is empty.
        if (main.func_77973_b() instanceof ItemFishingRod || main.func_77973_b() == Items.field_151112_aM)
            return main;
        ItemStack off = player.func_184592_cb();
        return off.func_77973_b() instanceof ItemFishingRod ? off : main;
    }

    @Override
    public String toString()
    {
        return source + " " + tableId;
    }
}
