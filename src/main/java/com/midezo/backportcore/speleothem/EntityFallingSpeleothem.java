/*
 * Carries a single block state as a moving entity that gains downward speed on each update; on the
 * server it either places that state where it comes to rest or drops it as an item, including
 * after a timeout. The fields state, fallTime, hurtPerBlock and hurtMax are saved and loaded
 * through NBT, while only state goes into spawn data so the client can draw the block.
 * func_180430_e turns fall distance into damage on the entities overlapping the box, scaled per
 * block and capped by hurtMax.
 */
package com.midezo.backportcore.speleothem;

import io.netty.buffer.ByteBuf;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

public class EntityFallingSpeleothem extends Entity implements IEntityAdditionalSpawnData {

  /**
   * An entity made with the world-only constructor keeps this state until NBT loading or
   * readSpawnData replaces it.
   */
  private IBlockState state = Blocks.field_150350_a.func_176223_P();

  /**
   * Counts update calls; it drives the 100 and 600 timeouts and is saved as "Time".
   */
  private int fallTime;

  private float hurtPerBlock;
  private int hurtMax;

  public EntityFallingSpeleothem(final World world) {
    super(world);
    field_70156_m = true;
    func_70105_a(0.98f, 0.98f);
  }

  public EntityFallingSpeleothem(final World world, final double x, final double y, final double z,
      final IBlockState state) {
    this(world);
    this.state = state;
    // With a height of 0.98, y is raised by (1 - 0.98) / 2 = 0.01, which centres the box
    // vertically in the block cell.
    func_70107_b(x, y + (1 - field_70131_O) / 2, z);
    field_70159_w = 0;
    field_70181_x = 0;
    field_70179_y = 0;
    // These three fields take the raw constructor coordinates, not the adjusted y.
    field_70169_q = x;
    field_70167_r = y;
    field_70166_s = z;
  }

  public IBlockState getState() {
    return state;
  }

  /**
   * A perBlock of zero or less turns off damage in func_180430_e; max caps the damage of a single
   * call.
   */
  public void setHurts(final float perBlock, final int max) {
    this.hurtPerBlock = perBlock;
    this.hurtMax = max;
  }

  public float hurtPerBlock() {
    return hurtPerBlock;
  }

  @Override
  protected void func_70088_a() {
  }

  @Override
  protected boolean func_70041_e_() {
    return false;
  }

  @Override
  public boolean func_70067_L() {
    return !field_70128_L;
  }

  @Override
  public boolean func_70075_an() {
    return false;
  }

  @Override
  public void func_70071_h_() {
    // Any state that is not a speleothem ends the entity here, before it moves or counts time.
    if (!BlockSpeleothem.isSpeleothem(state)) {
      func_70106_y();
      return;
    }
    field_70169_q = field_70165_t;
    field_70167_r = field_70163_u;
    field_70166_s = field_70161_v;
    fallTime++;
    // Vertical speed falls by 0.04 each call unless func_189652_ae returns true.
    if (!func_189652_ae()) {
      field_70181_x -= 0.04;
    }
    func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
    // @formatter:off
    if (!field_70170_p.field_72995_K) {
      // Landing, timeout and item drops are decided only when field_72995_K is false.
      final BlockPos here = new BlockPos(this);
      // When field_70122_E is set, land decides whether the block is placed or dropped. Otherwise
      // the entity is dropped in two cases. The first is more than 100 calls at a y below 1 or
      // above func_72800_K: fallTime 101 at y 0 drops it. The second is more than 600 calls
      // anywhere.
      if (field_70122_E) {
        land(here);
      } else if ((fallTime > 100 &&
          (here.func_177956_o() < 1 || here.func_177956_o() > field_70170_p.func_72800_K())) ||
          fallTime > 600) {
        dropAsItem();
        func_70106_y();
      }
    }
    // Damping runs after the move on both sides, so every call shrinks speed by 2%.
    field_70159_w *= 0.98;
    field_70181_x *= 0.98;
    field_70179_y *= 0.98;
  }

  private void land(final BlockPos here) {
    // Horizontal speed is cut to 70%, and vertical speed is reversed at half strength.
    field_70159_w *= 0.7;
    field_70179_y *= 0.7;
    field_70181_x *= -0.5;
    final IBlockState at = field_70170_p.func_180495_p(here);
    // On field_180384_M the method returns early and the entity is left in place, so it is checked
    // again on later calls.
    if (at.func_177230_c() == Blocks.field_180384_M) {
      return;
    }
    func_70106_y();
    // The cast relies on the earlier isSpeleothem check in the update method.
    final BlockSpeleothem block = (BlockSpeleothem) state.func_177230_c();
    // Placement needs three things: func_176200_f returns true, the material is not func_76224_d,
    // and the block accepts a DOWN placement at this spot. Anything else plays the landing sound,
    // if there is one, and drops an item.
    if (at.func_177230_c().func_176200_f(field_70170_p, here)
         && !at.func_185904_a().func_76224_d()
         && block.isValidPlacement(field_70170_p, here, EnumFacing.DOWN)) {
      field_70170_p.func_180501_a(
          here,
          block.placementState(field_70170_p, here, EnumFacing.DOWN, true),
          3);
    } else {
      final SoundEvent sound = block.landingSound();
      if (!func_174814_R() && sound != null) {
        field_70170_p.func_184133_a(null, here, sound,
            SoundCategory.BLOCKS, 2, field_70146_Z.nextFloat() * 0.1f + 0.9f);
      }
      dropAsItem();
    }
  }

  private void dropAsItem() {
    // Exactly one item of the carried block is spawned, and only when the doEntityDrops game rule
    // is on.
    if (field_70170_p.func_82736_K().func_82766_b("doEntityDrops")) {
      func_70099_a(new ItemStack(state.func_177230_c()), 0);
    }
  }

  @Override
  public void func_180430_e(float distance, final float damageMultiplier) {
    if (hurtPerBlock <= 0) {
      return;
    }
    // The first block of distance is free, and the rest rounds up. For example, 3.5 becomes 2.5,
    // then 3 blocks; at hurtPerBlock 2 and hurtMax 40, the damage is min(6, 40) = 6. Any distance
    // up to 1 deals nothing.
    distance -= 1;
    final int blocks = MathHelper.func_76123_f(distance);
    if (blocks <= 0) {
      return;
    }
    final float damage = Math.min(MathHelper.func_76141_d(blocks * hurtPerBlock), hurtMax);
    for (final Entity e : field_70170_p.func_72839_b(this, func_174813_aQ())) {
      e.func_70097_a(SpeleothemEvents.FALLING_STALACTITE, damage);
    }
  }

  @Override
  protected void func_70014_b(final NBTTagCompound compound) {
    // The block is stored by its registry name plus metadata, which func_70037_a reads back.
    compound.func_74778_a("Block", String.valueOf(state.func_177230_c().getRegistryName()));
    compound.func_74768_a("Meta", state.func_177230_c().func_176201_c(state));
    compound.func_74768_a("Time", fallTime);
    compound.func_74776_a("FallHurtAmount", hurtPerBlock);
    compound.func_74768_a("FallHurtMax", hurtMax);
  }

  @Override
  protected void func_70037_a(final NBTTagCompound compound) {
    final Block block = Block.func_149684_b(compound.func_74779_i("Block"));
    // An unknown block name falls back to the default air state.
    state = block != null ? block.func_176203_a(compound.func_74762_e("Meta")) : Blocks.field_150350_a.func_176223_P();
    fallTime = compound.func_74762_e("Time");
    hurtPerBlock = compound.func_74760_g("FallHurtAmount");
    hurtMax = compound.func_74762_e("FallHurtMax");
  }

  @Override
  public void writeSpawnData(final ByteBuf buffer) {
    // The spawn data is a single int state id, and readSpawnData must read exactly that.
    buffer.writeInt(Block.func_176210_f(state));
  }

  @Override
  public void readSpawnData(final ByteBuf buffer) {
    state = Block.func_176220_d(buffer.readInt());
  }

  @Override
  public boolean func_90999_ad() {
    return false;
  }

  @Override
  public boolean func_184213_bq() {
    return true;
  }
}
