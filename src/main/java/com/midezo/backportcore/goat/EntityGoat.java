/*
 * Implements a mountain goat animal whose synced flags (screaming variant and the two horns) are
 * set at spawn or breeding, saved to NBT and used to pick sounds and horn loss. Ram and long-jump
 * cooldowns are counted down in the AI tick. Package-level hooks such as setLoweringHead,
 * startLongJump, the cooldown rolls and playRamSound serve the goat AI tasks added in the task
 * setup. Each tick, a charging goat on the server may hit a horn-snapping block ahead, lose a horn
 * and end its charge. A long jump shrinks the hitbox, moves without steering or drag, and is ended
 * by the AI-tick watchdog, which restores size and rolls a new jump cooldown.
 */
package com.midezo.backportcore.goat;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIFollowParent;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAITempt;
import net.minecraft.entity.ai.EntityAIWanderAvoidWater;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The mountain goat: screaming variant, breakable horns, long-jump and ramming.
 */
public class EntityGoat extends EntityAnimal {

  /** Entity status event: drop the head, ready to ram. */
  public static final byte STATE_LOWER_HEAD = (byte) 58;

  /**
   * Entity status event: raise the head again.
   */
  public static final byte STATE_RAISE_HEAD = (byte) 59;

  /** Vanilla goat width. */
  public static final float WIDTH = 0.9F;
  /** Vanilla goat height. */
  public static final float HEIGHT = 1.3F;
  /** Hitbox scale applied while in a long jump. */
  public static final float JUMP_SCALE = 0.7F;
  /** Fall distance subtracted (divided by the damage multiplier) before fall damage. */
  public static final int FALL_DAMAGE_REDUCTION = 10;
  /** Chance a new goat is a screaming goat. */
  public static final double SCREAMING_CHANCE = 0.02D;

  /**
   * Safety net for mid-jumps that never find ground.
   */
  private static final int MID_JUMP_TIMEOUT = 100;

  /**
   * Synced boolean, registered as false in the data setup; true selects index 1 of every sound
   * pair and the shorter ram cooldowns, and it is saved as IsScreamingGoat.
   */
  private static final DataParameter<Boolean> SCREAMING =
      EntityDataManager.func_187226_a(EntityGoat.class, DataSerializers.field_187198_h);
  /**
   * Horn flags start true and are only cleared by snapHornTick or by loading NBT that stores
   * false.
   */
  private static final DataParameter<Boolean> LEFT_HORN =
      EntityDataManager.func_187226_a(EntityGoat.class, DataSerializers.field_187198_h);
  private static final DataParameter<Boolean> RIGHT_HORN =
      EntityDataManager.func_187226_a(EntityGoat.class, DataSerializers.field_187198_h);

  /**
   * Cooldowns are saved under these keys inside a Brain/memories compound, each as an int named
   * value.
   */
  private static final String MEMORY_RAM = "minecraft:ram_cooldown_ticks";
  private static final String MEMORY_JUMP = "minecraft:long_jump_cooling_down";

  /**
   * Remaining ticks, lowered by one per AI tick and kept at zero or above by the setters.
   */
  private int ramCooldown;
  private int jumpCooldown;

  /** Lowering = charging; the head dips for the ram. */
  private boolean loweringHead;
  /**
   * Animation counter clamped to 0..20: it rises by 1 per tick while charging and falls by 2
   * otherwise, so the head comes up twice as fast as it went down.
   */
  private int lowerHeadTick;

  /**
   * True from startLongJump until endLongJump; midJumpTicks counts AI ticks since launch for the
   * timeout, and jumpTarget stays set after landing.
   */
  private boolean midJump;
  private int midJumpTicks;
  private BlockPos jumpTarget;

  /**
   * Sets the adult hitbox and lets ground navigation plan paths through water.
   */
  public EntityGoat(World world) {
    super(world);
    this.func_70105_a(WIDTH, HEIGHT);
    ((PathNavigateGround) this.func_70661_as()).func_179693_d(true);
  }

  /**
   * Lower numbers are higher priority, so swimming and panic come before breeding, wheat
   * temptation (speed 1.25), ramming and long jumps, which in turn come before following parents,
   * wandering and looking around.
   */
  @Override
  protected void func_184651_r() {
    this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
    this.field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 2.0D));
    this.field_70714_bg.func_75776_a(2, new EntityAIMate(this, 1.0D));
    this.field_70714_bg.func_75776_a(3,
        new EntityAITempt(this, 1.25D, Items.field_151015_O, false));
    this.field_70714_bg.func_75776_a(4, new EntityAIGoatRam(this));
    this.field_70714_bg.func_75776_a(5, new EntityAIGoatLongJump(this));
    this.field_70714_bg.func_75776_a(6, new EntityAIFollowParent(this, 1.25D));
    this.field_70714_bg.func_75776_a(7, new EntityAIWanderAvoidWater(this, 1.0D));
    this.field_70714_bg.func_75776_a(8, new EntityAIWatchClosest(
        this, EntityPlayer.class, 6.0F));
    this.field_70714_bg.func_75776_a(9, new EntityAILookIdle(this));
  }

  /**
   * Base health 10 and speed 0.2; attack damage is registered here at 2 because plain animals lack
   * it, and ramDamage later rewrites it.
   */
  @Override
  protected void func_110147_ax() {
    super.func_110147_ax();
    func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(10.0D);
    func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.2D);
    func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e)
        .func_111128_a(2.0D);
  }

  /**
   * Every data key must be registered here before any getter or setter reads it.
   */
  @Override
  protected void func_70088_a() {
    super.func_70088_a();
    this.field_70180_af.func_187214_a(SCREAMING, false);
    this.field_70180_af.func_187214_a(LEFT_HORN, true);
    this.field_70180_af.func_187214_a(RIGHT_HORN, true);
  }

  // ---------------------------------------------------------------------------
  // Variant + horns
  // ---------------------------------------------------------------------------

  public boolean isScreamingGoat() {
    return this.field_70180_af.func_187225_a(SCREAMING);
  }

  public void setScreamingGoat(boolean screaming) {
    this.field_70180_af.func_187227_b(SCREAMING, screaming);
  }

  public boolean hasLeftHorn() {
    return this.field_70180_af.func_187225_a(LEFT_HORN);
  }

  public boolean hasRightHorn() {
    return this.field_70180_af.func_187225_a(RIGHT_HORN);
  }

  public void setHorns(boolean left, boolean right) {
    this.field_70180_af.func_187227_b(LEFT_HORN, left);
    this.field_70180_af.func_187227_b(RIGHT_HORN, right);
  }

  /**
   * Picks the normal or screaming sound variant.
   */
  private SoundEvent pick(SoundEvent[] pair) {
    // The pair must have at least two entries: index 0 is the normal sound, index 1 the screaming
    // one.
    return pair[this.isScreamingGoat() ? 1 : 0];
  }

  // ---------------------------------------------------------------------------
  // Combat + cooldowns
  // ---------------------------------------------------------------------------

  /**
   * Recomputes the attack damage attribute for the current age and returns it (ram damage).
   */
  public double ramDamage() {
    // Resets the base value on each call (1 for a baby, 2 for an adult) and then returns the value
    // with any modifiers applied.
    this.func_110148_a(SharedMonsterAttributes.field_111264_e)
        .func_111128_a(this.func_70631_g_() ? 1.0D : 2.0D);
    return this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
  }

  public int getRamCooldown() {
    return this.ramCooldown;
  }

  public void setRamCooldown(int ticks) {
    // Negative input becomes 0, e.g. -5 stores 0.
    this.ramCooldown = Math.max(0, ticks);
  }

  public int getJumpCooldown() {
    return this.jumpCooldown;
  }

  public void setJumpCooldown(int ticks) {
    this.jumpCooldown = Math.max(0, ticks);
  }

  /**
   * Cooldown rolls: screaming goats ram more often.
   */
  int nextRamCooldown() {
    // Screaming goats roll 100..300 ticks; others roll 600..6000 ticks, since nextInt(5401) yields
    // 0..5400.
    return this.isScreamingGoat() ? 100 + this.field_70146_Z.nextInt(201)
        : 600 + this.field_70146_Z.nextInt(5401);
  }

  /**
   * Fixed cooldowns with no random part, equal to the low end of each range above.
   */
  int failedRamCooldown() {
    return this.isScreamingGoat() ? 100 : 600;
  }

  int nextJumpCooldown() {
    // 600..1200 ticks for both variants.
    return 600 + this.field_70146_Z.nextInt(601);
  }

  // ---------------------------------------------------------------------------
  // Brain ticking
  // ---------------------------------------------------------------------------

  @Override
  protected void func_70619_bc() {
    // Runs only on the server as part of the AI update, so cooldowns fall one per AI tick after
    // the base AI has run.
    super.func_70619_bc();

    if (this.ramCooldown > 0) {
      this.ramCooldown--;
    }
    if (this.jumpCooldown > 0) {
      this.jumpCooldown--;
    }
    // Mid-jump landing watchdog: clear the state once grounded (or timed out).
    if (this.midJump && this.midJumpTicks++ > 0
        && (this.field_70122_E || this.midJumpTicks > MID_JUMP_TIMEOUT)) {
      // The post-increment makes the first check after launch read 0 and fail, so a goat still
      // touching the ground on the launch tick keeps its jump; after that it ends on landing, or
      // once the counter exceeds 100.
      this.endLongJump();
    }
  }

  // ---------------------------------------------------------------------------
  // Ramming
  // ---------------------------------------------------------------------------

  /**
   * Enters/leaves the charging pose (broadcasts the state event to watchers).
   */
  void setLoweringHead(boolean lowering) {
    // The status byte reaches client copies through the entity status handler below, so the head
    // animation shows there too.
    this.loweringHead = lowering;
    this.field_70170_p.func_72960_a(this, lowering ? STATE_LOWER_HEAD : STATE_RAISE_HEAD);
  }

  public boolean isLoweringHead() {
    return this.loweringHead;
  }

  @Override
  @SideOnly(Side.CLIENT)
  public void func_70103_a(byte id) {
    // Mirrors the server's charging flag on the client; other bytes go to the base handler so
    // standard effects still play.
    if (id == STATE_LOWER_HEAD) {
      this.loweringHead = true;
    } else if (id == STATE_RAISE_HEAD) {
      this.loweringHead = false;
    } else {
      super.func_70103_a(id);
    }
  }

  /**
   * Lean angle (radians) for the lowering-head animation, 0..30 degrees over ~1s.
   */
  public float getRammingXHeadRot() {
    // Linear in the counter: 10 ticks gives 10/20*30 = 15 degrees, about 0.262 radians, and the
    // maximum of 20 gives 30 degrees.
    return this.lowerHeadTick / 20.0F * 30.0F * 0.017453292F;
  }

  @Override
  public void func_70071_h_() {
    // Horn snapping runs on the server before the normal tick, and only while a snapping rule is
    // available (Goats.hornSnapping returns null otherwise).
    if (!this.field_70170_p.field_72995_K) {
      Goats.HornSnapping rule = Goats.hornSnapping();
      if (rule != null) {
        this.snapHornTick(rule);
      }
    }

    super.func_70071_h_();
  }

  /**
   * While charging: if the block ahead can snap a horn, the goat hits it and may lose a horn.
   */
  void snapHornTick(Goats.HornSnapping rule) {
    // Only a charging goat moving horizontally can hit a block; below 0.001 speed there is no
    // direction to look along.
    if (!this.loweringHead) {
      return;
    }
    // Horizontal speed only; it also normalizes the motion into a one-block step.
    double length = Math.sqrt(this.field_70159_w * this.field_70159_w
        + this.field_70179_y * this.field_70179_y);
    if (length < 0.001D) {
      return;
    }

    // Skip when a living entity of another type overlaps the goat.
    for (EntityLivingBase other : this.field_70170_p.func_72872_a(
        EntityLivingBase.class, this.func_174813_aQ())) {
      // Any live living entity of a different class in the goat's box stops the check, so a ram
      // that is striking a target does not also count as a wall hit; other goats and dead entities
      // are ignored.
      if (other != this && other.getClass() != this.getClass() && other.func_70089_S()) {
        return;
      }
    }

    // Looks one block ahead along the unit motion direction at foot height, and the check below
    // also tries the block above it, so a wall at head height counts.
    BlockPos ahead = new BlockPos(
        this.field_70165_t + this.field_70159_w / length, this.field_70163_u,
        this.field_70161_v + this.field_70179_y / length);
    IBlockState state = this.field_70170_p.func_180495_p(ahead);
    if (!rule.snapsHorn(state) && !rule.snapsHorn(this.field_70170_p.func_180495_p(ahead.func_177984_a()))) {
      return;
    }

    boolean screaming = this.isScreamingGoat();
    this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
        this.pick(Goats.RAM_IMPACT), SoundCategory.HOSTILE, 1.0F, 1.0F);

    boolean left = this.hasLeftHorn();
    boolean right = this.hasRightHorn();
    // Horn loss needs at least one horn and the rule's horn switch on; without either, the impact
    // sound still plays and the charge still ends.
    if ((left || right) && rule.hornsOn()) {
      // With no right horn the left one goes; with both, a coin flip picks; with only the right,
      // the right goes. For example, left=false and right=true gives loseLeft=false and horns
      // (false, false).
      boolean loseLeft = !right || (left && this.field_70146_Z.nextBoolean());
      this.setHorns(loseLeft ? false : left, loseLeft ? right : false);
      rule.dropHorn(this, screaming);
      SoundEvent breaks = rule.hornBreak();
      if (breaks != null) {
        this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u,
            this.field_70161_v, breaks, SoundCategory.HOSTILE, 1.0F, 1.0F);
      }
    }

    // Ends the charge, rolls a fresh ram cooldown and drops the current path, so the goat stops
    // pushing into the block.
    this.setLoweringHead(false);
    this.setRamCooldown(this.nextRamCooldown());
    this.func_70661_as().func_75499_g();
  }

  @Override
  public void func_70636_d() {
    // Head lowers into the charge, rises afterwards.
    if (this.loweringHead) {
      // Counter steps are applied before the base update, then clamped so the lean stays within
      // 0..30 degrees.
      this.lowerHeadTick++;
    } else {
      this.lowerHeadTick -= 2;
    }
    this.lowerHeadTick = MathHelper.func_76125_a(this.lowerHeadTick, 0, 20);

    super.func_70636_d();

    // Limited head turn relative to the body.
    float turn = MathHelper.func_76142_g(this.field_70759_as - this.field_70761_aq);
    // Head yaw is clamped to 15 degrees either side of the body; for example, head 40 and body 10
    // give turn 30, clamped to 15, so the head ends at 25.
    this.field_70759_as = this.field_70761_aq + MathHelper.func_76131_a(turn, -15.0F, 15.0F);

    // Players sharing a boat with a goat get the boat grant.
    if (!this.field_70170_p.field_72995_K && this.field_70173_aa % 20 == 0
        && this.func_184187_bx() instanceof EntityBoat) {
      // Checked on the server every 20 ticks while the goat rides a boat; each player aboard that
      // boat is passed to Goats.grantBoat.
      for (Entity passenger : this.func_184187_bx().func_184188_bt()) {
        if (passenger instanceof EntityPlayer) {
          Goats.grantBoat((EntityPlayer) passenger);
        }
      }
    }
  }

  // Used by the ram AI to play ram sounds.
  void playRamSound(SoundEvent[] pair, float pitch) {
    // Uses the variant's entry from the given pair at full volume with the caller's pitch.
    this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u,
        this.field_70161_v, this.pick(pair), SoundCategory.HOSTILE, 1.0F, pitch);
  }

  /**
   * The entity's standard randomized voice pitch, exposed for the AI tasks.
   */
  float voicePitch() {
    return this.func_70647_i();
  }

  // ---------------------------------------------------------------------------
  // Long jump
  // ---------------------------------------------------------------------------

  public boolean isMidJump() {
    return this.midJump;
  }

  @Nullable
  public BlockPos getJumpTarget() {
    return this.jumpTarget;
  }

  /**
   * Extra jump speed from Jump Boost: +0.1 per level.
   */
  double jumpBoostPower() {
    PotionEffect boost = this.func_70660_b(MobEffects.field_76430_j);
    return boost == null ? 0.0D : 0.1D * (boost.func_76458_c() + 1);
  }

  /**
   * Jumps toward {@code target} along {@code velocity} and shrinks the hitbox.
   */
  void startLongJump(Vec3d velocity, BlockPos target) {
    // The body yaw is copied to the facing so the jump leaves in the direction the body points.
    this.jumpTarget = target;
    this.field_70177_z = this.field_70761_aq;
    double length = velocity.func_72433_c();
    // Stretches the vector by the boost while keeping its direction: length 1.0 with boost 0.1
    // gives scale 1.1 on all three axes.
    double scale = (length + this.jumpBoostPower()) / length;
    this.field_70159_w = velocity.field_72450_a * scale;
    this.field_70181_x = velocity.field_72448_b * scale;
    this.field_70179_y = velocity.field_72449_c * scale;
    // Marks the motion as changed so it is synced at once, and clearing the path stops navigation
    // from steering mid-air.
    this.field_70133_I = true;

    this.midJump = true;
    this.midJumpTicks = 0;
    this.func_70661_as().func_75499_g();

    // The hitbox shrinks to 0.63 by 0.91 for the flight, and the age scale is then applied inside
    // resize.
    this.resize(WIDTH * JUMP_SCALE, HEIGHT * JUMP_SCALE);
    this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
        this.pick(Goats.LONG_JUMP), SoundCategory.NEUTRAL, 1.0F, 1.0F);
  }

  /**
   * Landing: damp momentum to 10% and reset the hitbox.
   */
  private void endLongJump() {
    // Momentum is cut to a tenth and the step sound played only on a real landing; a timeout keeps
    // the current motion.
    if (this.field_70122_E) {
      this.field_70159_w *= 0.1D;
      this.field_70181_x *= 0.1D;
      this.field_70179_y *= 0.1D;
      this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
          Goats.STEP, SoundCategory.NEUTRAL, 2.0F, 1.0F);
    }
    this.midJump = false;
    this.resize(WIDTH, HEIGHT);
    // Every end of a jump, landed or timed out, rolls a new 600..1200 tick cooldown.
    this.jumpCooldown = this.nextJumpCooldown();
  }

  /**
   * Resizes the hitbox, keeping the entity centered when it grows and there is room.
   */
  private void resize(float width, float height) {
    // The feet position is stored before resizing, because the box is rebuilt from its corner and
    // growing shifts its centre.
    double x = this.field_70165_t;
    double z = this.field_70161_v;
    float before = this.field_70130_N;
    this.func_70105_a(width, height);
    // Re-applying the age scale keeps babies at their smaller size after the raw resize.
    this.func_98054_a(this.func_70631_g_()); // reapply the age scale
    // Only on the server and only when growing: the goat is moved back to the stored centre if the
    // centred box collides with no blocks, otherwise it stays where the resize left it.
    if (this.field_70130_N > before && !this.field_70170_p.field_72995_K) {
      double half = this.field_70130_N / 2.0D;
      AxisAlignedBB centered = new AxisAlignedBB(x - half, this.field_70163_u, z - half,
          x + half, this.field_70163_u + this.field_70131_O, z + half);
      if (!this.field_70170_p.func_184143_b(centered)) {
        this.func_70107_b(x, this.field_70163_u, z);
      }
    }
  }

  /**
   * No steering or air drag while jumping; gravity still applies.
   */
  @Override
  public void func_191986_a(float strafe, float vertical, float forward) {
    // While a server goat is mid-jump outside water and lava, the base move runs with no input,
    // and the pre-move velocity is then restored so drag does not slow the flight.
    if (this.midJump && !this.field_70170_p.field_72995_K && !this.func_70090_H() && !this.func_180799_ab()) {
      double x = this.field_70159_w;
      double y = this.field_70181_x;
      double z = this.field_70179_y;
      super.func_191986_a(0.0F, 0.0F, 0.0F);
      // Horizontal speed is kept unless the goat hit a wall, where the base move's result stands.
      if (!this.field_70123_F) {
        this.field_70159_w = x;
        this.field_70179_y = z;
      }
      // Vertical speed is the old value minus 0.08 gravity, with no air drag; touching ground or a
      // ceiling keeps the collision result.
      if (!this.field_70122_E && !this.field_70124_G) {
        this.field_70181_x = y - 0.08D;
      }
      return;
    }
    super.func_191986_a(strafe, vertical, forward);
  }

  @Override
  public void func_180430_e(float distance, float damageMultiplier) {
    // Ten blocks, scaled by the multiplier, are removed before the base fall logic: 15 blocks at
    // 1.0 becomes 5, at 0.5 becomes -5; a multiplier of 0 or less leaves the distance as is.
    float reduced = damageMultiplier > 0.0F
        ? distance - (float) FALL_DAMAGE_REDUCTION / damageMultiplier : distance;
    super.func_180430_e(reduced, damageMultiplier);
  }

  // ---------------------------------------------------------------------------
  // Sounds
  // ---------------------------------------------------------------------------

  @Override
  protected SoundEvent func_184639_G() {
    // Ambient, hurt and death sounds all pick from a two-entry pair by variant.
    return this.pick(Goats.AMBIENT);
  }

  @Override
  protected SoundEvent func_184601_bQ(DamageSource source) {
    return this.pick(Goats.HURT);
  }

  @Override
  protected SoundEvent func_184615_bR() {
    return this.pick(Goats.DEATH);
  }

  @Override
  protected void func_180429_a(BlockPos pos, Block block) {
    // Every step plays the same goat step sound at low volume, whatever block is underfoot.
    this.func_184185_a(Goats.STEP, 0.15F, 1.0F);
  }

  // ---------------------------------------------------------------------------
  // Milking (bucket -> milk bucket, baby goats can't be milked)
  // ---------------------------------------------------------------------------

  @Override
  public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
    // An empty bucket held by the player and an adult goat means milking, which always returns
    // true; any other item goes to the normal animal interaction.
    ItemStack held = player.func_184586_b(hand);

    if (held.func_77973_b() == Items.field_151133_ar && !this.func_70631_g_()) {
      player.func_184185_a(this.pick(Goats.MILK), 1.0F, 1.0F);
      ItemStack milk = new ItemStack(Items.field_151117_aB);
      // In creative the bucket is kept and a milk bucket is added only if the inventory does not
      // already hold one.
      if (player.field_71075_bZ.field_75098_d) {
        if (!player.field_71071_by.func_70431_c(milk)) {
          player.field_71071_by.func_70441_a(milk);
        }
      } else {
        // In survival one bucket is used up; if that empties the stack the milk bucket goes into
        // the hand, otherwise it goes to the inventory, or is dropped when the inventory is full.
        held.func_190918_g(1);
        if (held.func_190926_b()) {
          player.func_184611_a(hand, milk);
        } else if (!player.field_71071_by.func_70441_a(milk)) {
          player.func_71019_a(milk, false);
        }
      }
      return true;
    }

    // Whether the item is food is read before the base interaction, which may use up the stack and
    // change what the check would see.
    boolean food = this.func_70877_b(held);
    boolean used = super.func_184645_a(player, hand);
    if (used && food && !this.field_70170_p.field_72995_K) {
      // Eating sound after being fed.
      this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u,
          this.field_70161_v, this.pick(Goats.EAT), SoundCategory.NEUTRAL,
          1.0F, 0.8F + this.field_70146_Z.nextFloat() * 0.4F);
    }
    return used;
  }

  // ---------------------------------------------------------------------------
  // Breeding / spawns
  // ---------------------------------------------------------------------------

  public EntityGoat createChild(EntityAgeable mate) {
    // The kid is screaming if the mate is a screaming goat, otherwise with a 2% chance; this
    // goat's own variant does not count.
    EntityGoat kid = new EntityGoat(this.field_70170_p);
    kid.initCooldowns();
    boolean screamingMate = mate instanceof EntityGoat
        && ((EntityGoat) mate).isScreamingGoat();
    kid.setScreamingGoat(screamingMate || this.field_70146_Z.nextDouble() < SCREAMING_CHANCE);
    return kid;
  }

  private void initCooldowns() {
    this.jumpCooldown = this.nextJumpCooldown();
    // The ram roll always uses the normal 600..6000 range, because the variant is set only after
    // this runs at spawn and at breeding.
    this.ramCooldown = 600 + this.field_70146_Z.nextInt(5401);
  }

  @Override
  @Nullable
  public IEntityLivingData func_180482_a(DifficultyInstance difficulty,
      @Nullable IEntityLivingData data) {
    // Each natural spawn rolls fresh cooldowns and a 2% screaming chance, overwriting what was set
    // at construction.
    data = super.func_180482_a(difficulty, data);
    this.initCooldowns();
    this.setScreamingGoat(this.field_70146_Z.nextDouble() < SCREAMING_CHANCE);

    // Later members of a spawn group may start as babies.
    if (!(data instanceof Group)) {
      data = new Group();
    }
    Group group = (Group) data;
    // The first goat of a group, with size 0, is always an adult; each later one has a 5% chance
    // to start with growing age -24000, i.e. as a baby.
    if (group.size > 0 && this.field_70146_Z.nextFloat() <= 0.05F) {
      this.func_70873_a(-24000);
    }
    group.size++;
    return data;
  }

  /**
   * Where goats naturally appear: stone, snow, packed ice, gravel and powder snow.
   */
  public static boolean spawnableOn(IBlockState state) {
    // The air test stops air from matching if the powder snow lookup returns air.
    Block block = state.func_177230_c();
    return block == Blocks.field_150348_b || block == Blocks.field_150433_aE
        || block == Blocks.field_150431_aC || block == Blocks.field_150403_cj
        || block == Blocks.field_150351_n
        || block != Blocks.field_150350_a
            && block == Goats.block("cavesandcliffsbackport", "powder_snow");
  }

  @Override
  public float func_180484_a(BlockPos pos) {
    // Pathing strongly prefers spawnable ground below the position (10) and otherwise uses light
    // brightness minus 0.5.
    return spawnableOn(this.field_70170_p.func_180495_p(pos.func_177977_b())) ? 10.0F
        : this.field_70170_p.func_175724_o(pos) - 0.5F;
  }

  @Override
  public boolean func_70601_bi() {
    // Spawning needs spawnable ground under the block at the bottom of the hitbox and a light
    // level above 8 there.
    BlockPos pos = new BlockPos(MathHelper.func_76128_c(this.field_70165_t),
        MathHelper.func_76128_c(this.func_174813_aQ().field_72338_b),
        MathHelper.func_76128_c(this.field_70161_v));
    return spawnableOn(this.field_70170_p.func_180495_p(pos.func_177977_b()))
        && this.field_70170_p.func_175699_k(pos) > 8;
  }

  // ---------------------------------------------------------------------------
  // NBT
  // ---------------------------------------------------------------------------

  @Override
  public void func_70014_b(NBTTagCompound tag) {
    // Horn and variant flags sit at the top level, and cooldowns are nested as Brain, then
    // memories, then the memory key, then value.
    super.func_70014_b(tag);
    tag.func_74757_a("IsScreamingGoat", this.isScreamingGoat());
    tag.func_74757_a("HasLeftHorn", this.hasLeftHorn());
    tag.func_74757_a("HasRightHorn", this.hasRightHorn());

    NBTTagCompound memories = new NBTTagCompound();
    memory(memories, MEMORY_RAM, this.ramCooldown);
    memory(memories, MEMORY_JUMP, this.jumpCooldown);
    NBTTagCompound brain = new NBTTagCompound();
    brain.func_74782_a("memories", memories);
    tag.func_74782_a("Brain", brain);
  }

  private static void memory(NBTTagCompound memories, String name, int value) {
    // Cooldowns of zero are not written at all, so a ready goat saves no memory entry.
    if (value > 0) {
      NBTTagCompound memory = new NBTTagCompound();
      memory.func_74768_a("value", value);
      memories.func_74782_a(name, memory);
    }
  }

  @Override
  public void func_70037_a(NBTTagCompound tag) {
    super.func_70037_a(tag);
    this.setScreamingGoat(tag.func_74767_n("IsScreamingGoat"));
    // A missing horn key reads as having the horn, so tags without these keys load goats with both
    // horns.
    this.setHorns(!tag.func_74764_b("HasLeftHorn") || tag.func_74767_n("HasLeftHorn"),
        !tag.func_74764_b("HasRightHorn") || tag.func_74767_n("HasRightHorn"));

    NBTTagCompound memories = tag.func_74775_l("Brain").func_74775_l("memories");
    // A missing compound or key reads as 0, which leaves that cooldown expired.
    this.ramCooldown = memories.func_74775_l(MEMORY_RAM).func_74762_e("value");
    this.jumpCooldown = memories.func_74775_l(MEMORY_JUMP).func_74762_e("value");
  }

  @Override
  public EntityAgeable func_90011_a(EntityAgeable ageable) {
    // Breeding goes through createChild, so kids get cooldowns and the variant roll.
    return this.createChild(ageable);
  }

  /** Counts the goats spawned in one spawn group. */
  private static final class Group implements IEntityLivingData {
    /**
     * Incremented once per goat that gets this data during its initial spawn.
     */
    int size;
  }
}
