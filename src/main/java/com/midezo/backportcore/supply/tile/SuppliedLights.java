/*
 * Defines two light blocks: a torch that can show soul or regular flames, and a soul campfire
 * built on the shared campfire. The campfire changes the light level, the tile entity, the contact
 * damage and the drops. The torch's display tick works out a particle position from the torch's
 * facing. It then draws smoke and passes the flame to SuppliedTilesClient. The campfire looks up
 * its soul soil drop in this module's registry first, then in Forge's block registry.
 * SuppliedLights has only a private constructor and serves as a holder for the nested classes.
 */
package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.shared.campfire.BlockCampfire;
import com.midezo.backportcore.shared.campfire.TileEntityCampfire;
import com.midezo.backportcore.supply.SuppliedBlocks;
import com.midezo.backportcore.supply.tile.client.SuppliedTilesClient;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Tiny utility blocks/tiles supplied by this module.
 */
public final class SuppliedLights {

    private SuppliedLights() {
    }

    public static final class Torch extends BlockTorch {
        /**
         * Fixed at construction and passed to SuppliedTilesClient.flame on every display tick to
         * choose the flame kind.
         */
        public final boolean soul;

        public Torch(final boolean soul) {
            this.soul = soul;
            this.func_149711_c(0.0F);
            this.func_149672_a(SoundType.field_185848_a);
        }

        @SideOnly(Side.CLIENT)
        public void func_180655_c(final IBlockState stateIn, final World worldIn, final BlockPos pos, final Random rand) {
            final EnumFacing facing = stateIn.func_177229_b(field_176596_a);
            double x = pos.func_177958_n() + 0.5D;
            double y = pos.func_177956_o() + 0.7D;
            double z = pos.func_177952_p() + 0.5D;
            // A horizontal facing means a wall torch, so the particle moves 0.27 along back and
            // 0.22 up. For example, if back has x offset 1 and z offset 0, the particle lands at
            // pos offsets 0.77, 0.92, 0.5. A standing torch keeps 0.5, 0.7, 0.5.
            if (facing.func_176740_k().func_176722_c()) {
                final EnumFacing back = facing.func_176734_d();
                x += 0.27D * back.func_82601_c();
                y += 0.22D;
                z += 0.27D * back.func_82599_e();
            }
            // Smoke is drawn with zero velocity at the same point as the flame that follows.
            worldIn.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, y, z, 0.0D, 0.0D, 0.0D, new int[0]);
            SuppliedTilesClient.flame(worldIn, x, y, z, this.soul);
        }
    }

    public static final class SoulCampfire extends BlockCampfire {
        public int func_149750_m(final IBlockState state) {
            // Emits light level 10 only while LIT is true, otherwise none.
            return state.func_177229_b(LIT) ? 10 : 0;
        }

        public int getLightValue(final IBlockState state, final IBlockAccess world, final BlockPos pos) {
            // Delegates so that the position-aware light query matches the state-only one.
            return this.func_149750_m(state);
        }

        public TileEntity func_149915_a(final World world, final int meta) {
            return new SoulCampfireTile();
        }

        public void func_180634_a(final World world, final BlockPos pos, final IBlockState state, final Entity entity) {
            // Deals 2.0 damage on each contact call, but only when the fire is lit and the entity
            // is living. Both the entity check and the enchantment check must also be false.
            if (!entity.func_70045_F() && state.func_177229_b(LIT) && entity instanceof EntityLivingBase && !EnchantmentHelper.func_189869_j((EntityLivingBase)entity)) {
                entity.func_70097_a(DamageSource.field_76372_a, 2.0F);
            }
        }

        public void getDrops(NonNullList<net.minecraft.item.ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
            Block soil = SuppliedBlocks.block("soul_soil");
            // Falls back to the Forge registry entry with this id when the module registry returns
            // null.
            if (soil == null) {
                ResourceLocation id = new ResourceLocation("netherupdatebackport", "soul_soil");
                soil = net.minecraftforge.fml.common.registry.ForgeRegistries.BLOCKS.containsKey(id) ? net.minecraftforge.fml.common.registry.ForgeRegistries.BLOCKS.getValue(id) : null;
            }
            Item item = soil == null ? null : Item.func_150898_a(soil);
            // Nothing is added when no block is found or its item is null or Items.field_190931_a.
            // The campfire itself is never dropped here.
            if (item != null && item != net.minecraft.init.Items.field_190931_a) {
                drops.add(new net.minecraft.item.ItemStack(item));
            }
        }

        protected net.minecraft.item.ItemStack func_180643_i(IBlockState state) {
            // Returns one stack of this campfire block regardless of state. getPickBlock below
            // does the same.
            return new net.minecraft.item.ItemStack(this);
        }

        public net.minecraft.item.ItemStack getPickBlock(IBlockState state, net.minecraft.util.math.RayTraceResult target, World world, BlockPos pos, net.minecraft.entity.player.EntityPlayer player) {
            return new net.minecraft.item.ItemStack(this);
        }
    }

    /**
     * Empty subclass, so the soul campfire gets its own tile type and inherits all behaviour from
     * TileEntityCampfire.
     */
    public static final class SoulCampfireTile extends TileEntityCampfire {
    }
}
