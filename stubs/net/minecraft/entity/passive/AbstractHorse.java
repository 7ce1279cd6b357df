// Stand-in for net.minecraft.entity.passive.AbstractHorse (net.minecraft): the horse family (tame, saddle, eating).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public abstract class AbstractHorse extends EntityAnimal {
    private boolean tame;
    private boolean saddled;
    private int temper;

    public AbstractHorse(World world) {
        super(world);
        func_70105_a(1.3964844F, 1.6F);
    }

    /** isTame. */
    public boolean func_110248_bS() {
        return tame;
    }

    /** isHorseSaddled. */
    public boolean func_110257_ck() {
        // This is always false, because nothing in the stub sets saddled, while Minecraft reads a
        // synced status flag.
        return saddled;
    }

    /** handleEating: heals, grows a foal, or raises temper; whether the food was used. */
    protected boolean func_190678_b(EntityPlayer player, ItemStack stack) {
        float heal = 0.0F;
        int growth = 0;
        int temperGain = 0;
        // This stub handles only wheat and apples, while Minecraft also accepts sugar, bread, hay,
        // golden carrots and golden apples.
        if (stack.func_77973_b() == Items.field_151015_O) {
            heal = 2.0F;
            growth = 20;
            temperGain = 3;
        } else if (stack.func_77973_b() == Items.field_151034_e) {
            heal = 3.0F;
            growth = 60;
            temperGain = 3;
        }
        boolean used = false;
        if (func_110143_aJ() < func_110138_aP() && heal > 0.0F) {
            func_70691_i(heal);
            used = true;
        }
        if (func_70631_g_() && growth > 0) {
            func_110195_a(growth);
            used = true;
        }
        if (temperGain > 0 && (used || !func_110248_bS()) && temper < 100) {
            temper = Math.min(100, temper + temperGain);
            used = true;
        }
        return used;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("Tame", tame);
        compound.func_74768_a("Temper", temper);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        tame = compound.func_74767_n("Tame");
        temper = compound.func_74762_e("Temper");
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        return null;
    }
}
