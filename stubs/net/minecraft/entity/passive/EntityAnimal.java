// Stand-in for net.minecraft.entity.passive.EntityAnimal (net.minecraft): a breedable animal (love, breeding item).
package net.minecraft.entity.passive;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class EntityAnimal extends EntityAgeable {
    private int inLove;
    private UUID playerInLove;

    public EntityAnimal(World world) {
        super(world);
    }

    @Override
    public float func_180484_a(BlockPos pos) {
        // This stub always returns zero, while Minecraft gives 10 over grass and otherwise the
        // light brightness minus 0.5.
        return 0.0F;
    }

    /** isBreedingItem: wheat by default. */
    public boolean func_70877_b(ItemStack stack) {
        return stack.func_77973_b() == Items.field_151015_O;
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (!stack.func_190926_b() && func_70877_b(stack)) {
            if (func_70874_b() == 0 && !func_70880_s()) {
                func_175505_a(player, stack);
                func_146082_f(player);
                return true;
            }
            if (func_70631_g_()) {
                func_175505_a(player, stack);
                func_110195_a((int) (-func_70874_b() / 20 * 0.1F));
                return true;
            }
        }
        return super.func_184645_a(player, hand);
    }

    /** consumeItemFromStack. */
    protected void func_175505_a(EntityPlayer player, ItemStack stack) {
        if (!player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
    }

    public void func_146082_f(@Nullable EntityPlayer player) {
        this.inLove = 600;
        if (player != null) {
            this.playerInLove = player.func_110124_au();
        }
    }

    public boolean func_70880_s() {
        return inLove > 0;
    }

    public void func_70875_t() {
        this.inLove = 0;
    }

    public boolean func_70878_b(EntityAnimal other) {
        return other != this && other.getClass() == getClass() && func_70880_s() && other.func_70880_s();
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (func_70874_b() != 0) {
            inLove = 0;
        }
        if (inLove > 0) {
            inLove--;
        }
    }

    @Override
    public boolean func_70601_bi() {
        // Minecraft also requires grass below and enough light, while this stub only asks the
        // parent.
        return super.func_70601_bi();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Minecraft also saves the cause player as LoveCause, but here playerInLove is lost on
        // reload.
        compound.func_74768_a("InLove", inLove);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        inLove = compound.func_74762_e("InLove");
    }
}
