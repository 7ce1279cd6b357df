package com.midezo.backportcore.migrate;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * An item kept only so saves created under old names still load. The real item sits
 * behind {@link #real}; the display name shows the real thing, and a stand-in held in a
 * player's inventory on the server is replaced by the real stack.
 */
public abstract class StandInItem extends Item {

    /** All stand-ins, keyed {@code modId:oldName}. */
    private static final Map<String, StandInItem> BY_OLD_NAME = new HashMap<>();

    private final String oldModId;
    private final String oldName;

    protected StandInItem(String oldModId, String oldName) {
        this.oldModId = oldModId;
        this.oldName = oldName;
        // Subtypes with no durability let the stored damage act as metadata and reach real()
        // unchanged.
        this.func_77627_a(true);
        this.func_77656_e(0);
        synchronized (BY_OLD_NAME) {
            BY_OLD_NAME.put(oldModId + ":" + oldName, this);
        }
    }

    /** The stand-in to answer for a former name, or null. */
    @Nullable
    public static StandInItem forOldName(String oldModId, String oldName) {
        synchronized (BY_OLD_NAME) {
            return BY_OLD_NAME.get(oldModId + ":" + oldName);
        }
    }

    /** @return the stack to show and use in place of this stand-in's stored metadata and count. */
    public abstract ItemStack real(int damage, int count);

    /** The real stack for a stand-in stack. */
    public final ItemStack real(ItemStack stand) {
        return real(stand.func_77960_j(), stand.func_190916_E());
    }

    public final String oldModId() {
        return oldModId;
    }

    public final String oldName() {
        return oldName;
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        ItemStack real = real(stack);
        return real.func_190926_b() ? super.func_77653_i(stack) : real.func_82833_r();
    }

    @Override
    public void func_77663_a(ItemStack stack, World world, Entity holder, int slot, boolean selected) {
        if (world.field_72995_K || !(holder instanceof EntityPlayer)) {
            return; // only the server replaces, and only in player inventories
        }
        ItemStack real = real(stack);
        EntityPlayer player = (EntityPlayer) holder;
        // Identity check: if the slot now holds a different stack object, it is left alone.
        if (real.func_190926_b() || player.field_71071_by.func_70301_a(slot) != stack) {
            return; // nothing to replace with, or the slot no longer holds this stack
        }
        // The whole slot becomes whatever real() returns, count included.
        player.field_71071_by.func_70299_a(slot, real);
    }
}
