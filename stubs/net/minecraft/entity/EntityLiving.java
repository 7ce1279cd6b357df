// Stand-in for net.minecraft.entity.EntityLiving (net.minecraft): a mob with AI tasks, navigation, look and move helpers, leash.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityJumpHelper;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.ai.EntitySenses;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    public final EntityAITasks field_70714_bg;
    public final EntityAITasks field_70715_bh;
    protected EntityLookHelper field_70749_g;
    protected EntityMoveHelper field_70765_h;
    protected EntityJumpHelper field_70767_i;
    protected PathNavigate field_70699_by;
    private final EntitySenses senses;
    private final Map<PathNodeType, Float> mapPathPriority = new EnumMap<>(PathNodeType.class);
    private boolean persistenceRequired;
    private boolean noAI;
    private boolean leftHanded;
    private boolean leashed;
    private Entity leashHolder;

    public EntityLiving(World world) {
        super(world);
        this.field_70714_bg = new EntityAITasks();
        this.field_70715_bh = new EntityAITasks();
        this.field_70749_g = new EntityLookHelper(this);
        this.field_70765_h = new EntityMoveHelper(this);
        this.field_70767_i = new EntityJumpHelper(this);
        this.field_70699_by = func_175447_b(world);
        this.senses = new EntitySenses(this);
        if (world != null && !world.field_72995_K) {
            func_184651_r();
        }
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    /** initEntityAI. */
    protected void func_184651_r() {
    }

    /** createNavigator. */
    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateGround(this, world);
    }

    public PathNavigate func_70661_as() {
        return field_70699_by;
    }

    public EntityLookHelper func_70671_ap() {
        return field_70749_g;
    }

    public EntityMoveHelper func_70605_aq() {
        return field_70765_h;
    }

    public EntityJumpHelper func_70683_ar() {
        return field_70767_i;
    }

    public EntitySenses func_70635_at() {
        return senses;
    }

    /** getPrimaryHand. */
    public EnumHandSide func_184591_cq() {
        return leftHanded ? EnumHandSide.LEFT : EnumHandSide.RIGHT;
    }

    /** getVerticalFaceSpeed. */
    public int func_70646_bf() {
        return 40;
    }

    /** getHorizontalFaceSpeed. */
    public int func_184649_cE() {
        return 10;
    }

    public float func_184643_a(PathNodeType type) {
        Float priority = mapPathPriority.get(type);
        return priority == null ? type.func_186289_a() : priority;
    }

    /** getCanSpawnHere. */
    public boolean func_70601_bi() {
        // Always true in this stub; Minecraft asks the block below the mob whether the entity may
        // spawn on it.
        return true;
    }

    /** onInitialSpawn. */
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData data) {
        // Returns the data untouched; Minecraft also adds a random follow-range modifier and makes
        // some mobs left-handed. Nothing in the stub sets leftHanded, so the primary hand is
        // always right.
        return data;
    }

    /** processInteract. */
    protected boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        return false;
    }

    /** processInitialInteract: the leash is left to the callers. */
    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        return func_70089_S() && func_184645_a(player, hand);
    }

    // ---- sounds

    @Nullable
    protected SoundEvent func_184639_G() {
        return null;
    }

    @Nullable
    protected SoundEvent func_184601_bQ(net.minecraft.util.DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent func_184615_bR() {
        return null;
    }

    protected float func_70647_i() {
        return func_70631_g_() ? (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F + 1.5F
                : (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F + 1.0F;
    }

    // ---- leash

    public boolean func_110167_bD() {
        return leashed;
    }

    @Nullable
    public Entity func_110166_bE() {
        return leashHolder;
    }

    public void func_110162_b(Entity holder, boolean sendAttachNotification) {
        // The notification flag is ignored and no attach packet goes out, unlike Minecraft, which
        // sends one from the server when the flag is set.
        this.leashed = true;
        this.leashHolder = holder;
    }

    // ---- ticking

    /** despawnEntity: the stand-in keeps every mob. */
    protected void func_70623_bb() {
    }

    /** updateAITasks. */
    protected void func_70619_bc() {
    }

    @Override
    public void func_70636_d() {
        if (!noAI && this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            senses.func_75523_a();
            field_70715_bh.func_75774_a();
            field_70714_bg.func_75774_a();
            field_70699_by.func_75501_e();
            func_70619_bc();
            field_70765_h.func_75641_c();
            field_70749_g.func_75649_a();
            field_70767_i.func_75661_b();
        }
        super.func_70636_d();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Only the flags are saved, not the holder's id or position or the equipment that
        // Minecraft writes, so a reloaded mob reads Leashed as true with a null holder.
        compound.func_74757_a("PersistenceRequired", persistenceRequired);
        compound.func_74757_a("Leashed", leashed);
        if (noAI) {
            compound.func_74757_a("NoAI", true);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        persistenceRequired = compound.func_74767_n("PersistenceRequired");
        leashed = compound.func_74767_n("Leashed");
        noAI = compound.func_74767_n("NoAI");
    }

    public enum SpawnPlacementType {
        ON_GROUND, IN_AIR, IN_WATER
    }
}
