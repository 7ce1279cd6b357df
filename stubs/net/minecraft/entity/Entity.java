// Stand-in for net.minecraft.entity.Entity (net.minecraft): an entity in a world (position, motion, riding, data, NBT).
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity implements ICommandSender, ICapabilityProvider {
    private static int field_70152_a;

    private int field_145783_c = field_70152_a++;
    public World field_70170_p;
    public int field_71093_bK;
    public double field_70169_q, field_70167_r, field_70166_s;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    public boolean field_70122_E;
    public boolean field_70123_F, field_70124_G, field_70132_H;
    public boolean field_70133_I;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public float field_70138_W;
    public boolean field_70145_X;
    public boolean field_70160_al;
    public float field_82151_R;
    public int field_70173_aa;
    public int field_70172_ad;
    public boolean field_70156_m;
    public boolean field_70175_ag;
    public int field_70176_ah, field_70164_aj, field_70162_ai;
    protected Random field_70146_Z = new Random();
    protected boolean field_70178_ae;
    protected EntityDataManager field_70180_af;
    protected UUID field_96093_i = UUID.randomUUID();
    protected boolean field_71087_bX;
    private AxisAlignedBB boundingBox = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private final List<Entity> passengers = new ArrayList<>();
    private Entity ridingEntity;
    private final Set<String> tags = new HashSet<>();
    private String customName = "";
    private boolean alwaysRenderName;
    private boolean silent;
    private boolean noGravity;
    private boolean glowing;
    private boolean sneaking;
    private boolean invulnerable;
    private boolean sprinting;
    private int fire;
    private int air = 300;
    private float rotationYawHead;
    private NBTTagCompound customEntityData;
    private CapabilityDispatcher capabilities;

    public Entity(World world) {
        this.field_70170_p = world;
        this.field_70180_af = new EntityDataManager(this);
        // The dimension field stays 0 here, unlike Minecraft, which copies it from the world's
        // provider when a world is given.
        func_70107_b(0.0D, 0.0D, 0.0D);
        func_70088_a();
        MinecraftForge.EVENT_BUS.post(new EntityEvent.EntityConstructing(this));
        this.capabilities = CapabilityDispatcher.gather(Entity.class, this);
    }

    // ---- hooks the subclasses override

    protected void func_70088_a() {
    }

    protected void func_70037_a(NBTTagCompound compound) {
    }

    protected void func_70014_b(NBTTagCompound compound) {
    }

    /** onUpdate: one tick. */
    public void func_70071_h_() {
        func_70030_z();
    }

    /** onEntityUpdate: the common part of a tick. */
    public void func_70030_z() {
        dismountIfVehicleDead();
        field_70169_q = field_70165_t;
        field_70167_r = field_70163_u;
        field_70166_s = field_70161_v;
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
        // Burning only counts down here; Minecraft also deals 1 fire damage every 20 ticks to an
        // entity that is not immune, and water puts the fire out.
        if (fire > 0) {
            if (field_70178_ae) {
                fire = Math.max(0, fire - 4);
            } else {
                fire--;
            }
        }
        if (field_70163_u < -64.0D) {
            func_70106_y();
        }
        field_70173_aa++;
    }

    private void dismountIfVehicleDead() {
        if (ridingEntity != null && ridingEntity.field_70128_L) {
            func_184210_p();
        }
    }

    // ---- identity

    public int func_145782_y() {
        return field_145783_c;
    }

    public void func_145769_d(int id) {
        this.field_145783_c = id;
    }

    public UUID func_110124_au() {
        return field_96093_i;
    }

    public String func_189512_bd() {
        return field_96093_i.toString();
    }

    public EntityDataManager func_184212_Q() {
        return field_70180_af;
    }

    // ---- names

    @Override
    public String func_70005_c_() {
        if (func_145818_k_()) {
            return customName;
        }
        String id = EntityList.func_75621_b(this);
        return I18n.func_74838_a("entity." + (id == null ? "generic" : id) + ".name");
    }

    @Override
    public ITextComponent func_145748_c_() {
        // Only the plain name here; Minecraft adds the team's prefix and colour and a hover event
        // showing the entity.
        return new TextComponentString(func_70005_c_());
    }

    public void func_96094_a(String name) {
        this.customName = name == null ? "" : name;
    }

    public boolean func_145818_k_() {
        return !customName.isEmpty();
    }

    // ---- tags and flags

    public Set<String> func_184216_O() {
        return tags;
    }

    public boolean func_174814_R() {
        return silent;
    }

    public void func_174810_b(boolean silent) {
        this.silent = silent;
    }

    public boolean func_189652_ae() {
        return noGravity;
    }

    public boolean func_70093_af() {
        return sneaking;
    }

    public void func_70095_a(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean func_70051_ag() {
        return sprinting;
    }

    public void func_70031_b(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    public boolean func_70067_L() {
        return false;
    }

    public boolean func_70075_an() {
        return true;
    }

    protected boolean func_70041_e_() {
        return true;
    }

    public boolean func_90999_ad() {
        return func_70027_ad();
    }

    public boolean func_184213_bq() {
        return false;
    }

    public float func_70111_Y() {
        return 0.0F;
    }

    // ---- fire and air

    public boolean func_70045_F() {
        return field_70178_ae;
    }

    public void func_70015_d(int seconds) {
        // Fire protection does not shorten the time here, unlike Minecraft, which passes a living
        // entity's ticks through EnchantmentProtection.func_92093_a.
        int ticks = seconds * 20;
        if (fire < ticks) {
            fire = ticks;
        }
    }

    public boolean func_70027_ad() {
        return fire > 0 && !field_70178_ae;
    }

    public int func_70086_ai() {
        return air;
    }

    public void func_70050_g(int air) {
        this.air = air;
    }

    /** isInWater: a water block inside the (slightly shrunk) box. */
    public boolean func_70090_H() {
        // Computed from the current box on every call here; Minecraft returns a flag set once per
        // tick from the box shrunk by 0.4 at top and bottom.
        return touchesMaterial(Material.field_151586_h);
    }

    /** isInLava: a lava block inside the (slightly shrunk) box. */
    public boolean func_180799_ab() {
        // Minecraft tests lava in the box shrunk by 0.1 on x and z and by 0.4 on y, not by 0.001
        // as here.
        return touchesMaterial(Material.field_151587_i);
    }

    private boolean touchesMaterial(Material material) {
        if (field_70170_p == null) {
            return false;
        }
        AxisAlignedBB box = func_174813_aQ();
        int x0 = (int) Math.floor(box.field_72340_a + 0.001D);
        int x1 = (int) Math.floor(box.field_72336_d - 0.001D);
        int y0 = (int) Math.floor(box.field_72338_b + 0.001D);
        int y1 = (int) Math.floor(box.field_72337_e - 0.001D);
        int z0 = (int) Math.floor(box.field_72339_c + 0.001D);
        int z1 = (int) Math.floor(box.field_72334_f - 0.001D);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    IBlockState state = field_70170_p.func_180495_p(pos);
                    Boolean inside = state.func_177230_c().isAABBInsideMaterial(field_70170_p, pos, box, material);
                    if (inside != null ? inside : state.func_185904_a() == material) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** isInsideOfMaterial: the material of the block at the eyes (the block may answer first, Forge's way). */
    public boolean func_70055_a(Material material) {
        if (field_70170_p == null) {
            return false;
        }
        double eyeY = field_70163_u + func_70047_e();
        BlockPos eyes = new BlockPos((int) Math.floor(field_70165_t), (int) Math.floor(eyeY), (int) Math.floor(field_70161_v));
        IBlockState state = field_70170_p.func_180495_p(eyes);
        Boolean inside = state.func_177230_c().isEntityInsideMaterial(field_70170_p, eyes, state, this, eyeY, material, true);
        // Boats and liquid fill levels are ignored here; in Minecraft a boat passenger is never
        // inside, and a liquid block counts only below its surface.
        return inside != null ? inside : state.func_185904_a() == material;
    }

    /** getBrightness: full light (the stand-in keeps no light levels). */
    public float func_70013_c() {
        return 1.0F;
    }

    public boolean func_190530_aW() {
        return invulnerable;
    }

    // ---- size and position

    protected void func_70105_a(float width, float height) {
        this.field_70130_N = width;
        this.field_70131_O = height;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    public AxisAlignedBB func_174813_aQ() {
        return boundingBox;
    }

    /** renderDistanceWeight: how far entities are drawn, as a multiple of 64 times their size (set by the renderer). */
    private static double field_70155_l = 1.0D;

    /** setRenderDistanceWeight */
    public static void func_184227_b(double weight) {
        field_70155_l = weight;
    }

    public void func_174826_a(AxisAlignedBB box) {
        this.boundingBox = box;
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        float w = field_70130_N / 2.0F;
        this.boundingBox = new AxisAlignedBB(x - w, y, z - w, x + w, y + field_70131_O, z + w);
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        // Fills the last-tick fields and clamps nothing here; Minecraft's version leaves those
        // fields alone, limits x and z to ±30000000 and limits pitch to ±90.
        this.field_70169_q = this.field_70142_S = x;
        this.field_70167_r = this.field_70137_T = y;
        this.field_70166_s = this.field_70136_U = z;
        this.field_70126_B = this.field_70177_z = yaw;
        this.field_70127_C = this.field_70125_A = pitch;
        func_70107_b(x, y, z);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        func_70080_a(x, y, z, yaw, pitch);
    }

    public void func_174828_a(BlockPos pos, float yaw, float pitch) {
        func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, yaw, pitch);
    }

    public void func_70634_a(double x, double y, double z) {
        func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    /**
     * move: shifts the entity by the offset, stopped by the world's collision boxes (y first, then x,
     * then z; no stepping up); sets the collision flags and onGround, zeroes blocked motion, and
     * accumulates fall distance (fall() on landing).
     */
    public void func_70091_d(MoverType type, double x, double y, double z) {
        AxisAlignedBB box = func_174813_aQ();
        if (field_70145_X || field_70170_p == null) {
            func_174826_a(box.func_72317_d(x, y, z));
        } else {
            double wantX = x;
            double wantY = y;
            double wantZ = z;
            List<AxisAlignedBB> boxes = field_70170_p.func_184144_a(this, box.func_72321_a(x, y, z));
            for (AxisAlignedBB b : boxes) {
                y = offsetY(b, box, y);
            }
            box = box.func_72317_d(0.0D, y, 0.0D);
            for (AxisAlignedBB b : boxes) {
                x = offsetX(b, box, x);
            }
            box = box.func_72317_d(x, 0.0D, 0.0D);
            for (AxisAlignedBB b : boxes) {
                z = offsetZ(b, box, z);
            }
            box = box.func_72317_d(0.0D, 0.0D, z);
            func_174826_a(box);
            this.field_70123_F = wantX != x || wantZ != z;
            this.field_70124_G = wantY != y;
            this.field_70122_E = field_70124_G && wantY < 0.0D;
            this.field_70132_H = field_70123_F || field_70124_G;
            if (wantX != x) {
                field_70159_w = 0.0D;
            }
            if (wantY != y) {
                // Minecraft zeroes vertical motion through onLanded of the block below, which a
                // slime block uses to bounce the entity back up.
                field_70181_x = 0.0D;
            }
            if (wantZ != z) {
                field_70179_y = 0.0D;
            }
            // Distance walked (steps and sounds count it): what the move covered, unless riding.
            if (!func_184218_aH()) field_82151_R += (float) Math.sqrt(x * x + y * y + z * z) * 0.6F;
            AxisAlignedBB now = func_174813_aQ();
            BlockPos under = new BlockPos(MathHelper.func_76128_c((now.field_72340_a + now.field_72336_d) / 2.0D),
                    MathHelper.func_76128_c(now.field_72338_b - 0.2D), MathHelper.func_76128_c((now.field_72339_c + now.field_72334_f) / 2.0D));
            func_184231_a(y, field_70122_E, field_70170_p.func_180495_p(under), under);
            func_145775_I();
        }
        AxisAlignedBB moved = func_174813_aQ();
        this.field_70165_t = (moved.field_72340_a + moved.field_72336_d) / 2.0D;
        this.field_70163_u = moved.field_72338_b;
        this.field_70161_v = (moved.field_72339_c + moved.field_72334_f) / 2.0D;
    }

    /** doBlockCollisions: every block the box (shrunk by 0.001) is in is told the entity collided with it. */
    protected void func_145775_I() {
        AxisAlignedBB box = func_174813_aQ();
        BlockPos min = new BlockPos(box.field_72340_a + 0.001D, box.field_72338_b + 0.001D, box.field_72339_c + 0.001D);
        BlockPos max = new BlockPos(box.field_72336_d - 0.001D, box.field_72337_e - 0.001D, box.field_72334_f - 0.001D);
        for (BlockPos pos : BlockPos.func_177980_a(min, max)) {
            IBlockState state = field_70170_p.func_180495_p(pos);
            state.func_177230_c().func_180634_a(field_70170_p, pos, state, this);
        }
    }

    /** updateFallState: on landing, fall() with the distance fallen, which starts again; while going down it grows. */
    protected void func_184231_a(double y, boolean onGround, IBlockState state, BlockPos pos) {
        if (onGround) {
            if (field_70143_R > 0.0F) {
                // Minecraft calls the landed block's onFallenUpon instead, which calls fall() by
                // default but lets a slime block or hay bale change the damage.
                func_180430_e(field_70143_R, 1.0F);
            }
            field_70143_R = 0.0F;
        } else if (y < 0.0D) {
            field_70143_R -= (float) y;
        }
    }

    private static boolean overlapX(AxisAlignedBB a, AxisAlignedBB b) {
        return a.field_72336_d > b.field_72340_a && a.field_72340_a < b.field_72336_d;
    }

    private static boolean overlapY(AxisAlignedBB a, AxisAlignedBB b) {
        return a.field_72337_e > b.field_72338_b && a.field_72338_b < b.field_72337_e;
    }

    private static boolean overlapZ(AxisAlignedBB a, AxisAlignedBB b) {
        return a.field_72334_f > b.field_72339_c && a.field_72339_c < b.field_72334_f;
    }

    private static double offsetY(AxisAlignedBB block, AxisAlignedBB box, double dy) {
        if (!overlapX(block, box) || !overlapZ(block, box)) {
            return dy;
        }
        if (dy > 0.0D && box.field_72337_e <= block.field_72338_b) {
            return Math.min(dy, block.field_72338_b - box.field_72337_e);
        }
        if (dy < 0.0D && box.field_72338_b >= block.field_72337_e) {
            return Math.max(dy, block.field_72337_e - box.field_72338_b);
        }
        return dy;
    }

    private static double offsetX(AxisAlignedBB block, AxisAlignedBB box, double dx) {
        if (!overlapY(block, box) || !overlapZ(block, box)) {
            return dx;
        }
        if (dx > 0.0D && box.field_72336_d <= block.field_72340_a) {
            return Math.min(dx, block.field_72340_a - box.field_72336_d);
        }
        if (dx < 0.0D && box.field_72340_a >= block.field_72336_d) {
            return Math.max(dx, block.field_72336_d - box.field_72340_a);
        }
        return dx;
    }

    private static double offsetZ(AxisAlignedBB block, AxisAlignedBB box, double dz) {
        if (!overlapX(block, box) || !overlapY(block, box)) {
            return dz;
        }
        if (dz > 0.0D && box.field_72334_f <= block.field_72339_c) {
            return Math.min(dz, block.field_72339_c - box.field_72334_f);
        }
        if (dz < 0.0D && box.field_72339_c >= block.field_72334_f) {
            return Math.max(dz, block.field_72334_f - box.field_72339_c);
        }
        return dz;
    }

    public BlockPos func_180425_c() {
        return new BlockPos((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u + 0.5D),
                (int) Math.floor(field_70161_v));
    }

    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    public Vec3d func_174824_e(float partialTicks) {
        double x = field_70169_q + (field_70165_t - field_70169_q) * partialTicks;
        double y = field_70167_r + (field_70163_u - field_70167_r) * partialTicks + func_70047_e();
        double z = field_70166_s + (field_70161_v - field_70166_s) * partialTicks;
        return new Vec3d(x, y, z);
    }

    public Vec3d func_70040_Z() {
        return func_70676_i(1.0F);
    }

    public Vec3d func_70676_i(float partialTicks) {
        float pitch = field_70127_C + (field_70125_A - field_70127_C) * partialTicks;
        float yaw = field_70126_B + (field_70177_z - field_70126_B) * partialTicks;
        return func_174806_f(pitch, yaw);
    }

    protected final Vec3d func_174806_f(float pitch, float yaw) {
        double y = Math.toRadians(-yaw) - Math.PI;
        double p = Math.toRadians(-pitch);
        double cy = Math.cos(y);
        double sy = Math.sin(y);
        double cp = -Math.cos(p);
        double sp = Math.sin(p);
        return new Vec3d(sy * cp, sp, cy * cp);
    }

    /** getHorizontalFacing: from the yaw, SOUTH at 0. */
    public EnumFacing func_174811_aO() {
        return EnumFacing.func_176731_b((int) Math.floor(field_70177_z * 4.0F / 360.0F + 0.5D) & 3);
    }

    public void func_70034_d(float yaw) {
        // Stored here, whereas Minecraft's base Entity ignores it and only living entities keep a
        // head yaw.
        this.rotationYawHead = yaw;
    }

    public float func_184217_a(Mirror mirror) {
        float yaw = wrap(field_70177_z);
        switch (mirror) {
            case LEFT_RIGHT:
                return -yaw;
            case FRONT_BACK:
                return 180.0F - yaw;
            default:
                return yaw;
        }
    }

    public float func_184229_a(Rotation rotation) {
        float yaw = wrap(field_70177_z);
        switch (rotation) {
            case CLOCKWISE_180:
                return yaw + 180.0F;
            case COUNTERCLOCKWISE_90:
                return yaw + 270.0F;
            case CLOCKWISE_90:
                return yaw + 90.0F;
            default:
                return yaw;
        }
    }

    private static float wrap(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(func_70068_e(other));
    }

    public double func_70068_e(Entity other) {
        return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_174818_b(BlockPos pos) {
        return func_70092_e(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** getDistanceSqToCenter. */
    public double func_174831_c(BlockPos pos) {
        return func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
    }

    public double func_70042_X() {
        return field_70131_O * 0.75D;
    }

    public double func_70033_W() {
        return 0.0D;
    }

    // ---- riding

    public boolean func_184220_m(Entity vehicle) {
        return func_184205_a(vehicle, false);
    }

    public boolean func_184205_a(Entity vehicle, boolean force) {
        for (Entity e = vehicle; e != null; e = e.ridingEntity) {
            if (e == this) {
                return false;
            }
        }
        // Minecraft also refuses while the rider's 60-tick cooldown from its last dismount runs;
        // there is no cooldown here.
        if (!force && !vehicle.func_184219_q(this)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, field_70170_p, true))) {
            return false;
        }
        if (ridingEntity != null) {
            func_184210_p();
        }
        this.ridingEntity = vehicle;
        vehicle.func_184200_o(this);
        return true;
    }

    public void func_184210_p() {
        if (ridingEntity != null) {
            Entity vehicle = ridingEntity;
            if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, field_70170_p, false))) {
                return;
            }
            this.ridingEntity = null;
            vehicle.func_184225_p(this);
        }
    }

    protected void func_184200_o(Entity passenger) {
        // Always appended here; Minecraft throws unless the passenger already rides this, and on
        // the server puts a player first unless a player already controls the vehicle.
        passengers.add(passenger);
    }

    protected void func_184225_p(Entity passenger) {
        passengers.remove(passenger);
    }

    protected boolean func_184219_q(Entity passenger) {
        return passengers.isEmpty();
    }

    public void func_184232_k(Entity passenger) {
        if (func_184196_w(passenger)) {
            passenger.func_70107_b(field_70165_t, field_70163_u + func_70042_X() + passenger.func_70033_W(), field_70161_v);
        }
    }

    public List<Entity> func_184188_bt() {
        return passengers.isEmpty() ? Collections.emptyList() : new ArrayList<>(passengers);
    }

    public boolean func_184196_w(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean func_184207_aI() {
        return !passengers.isEmpty();
    }

    public boolean func_184218_aH() {
        return ridingEntity != null;
    }

    @Nullable
    public Entity func_184187_bx() {
        return ridingEntity;
    }

    /** getRecursivePassengers. */
    public Collection<Entity> func_184182_bu() {
        List<Entity> all = new ArrayList<>();
        for (Entity passenger : passengers) {
            all.add(passenger);
            all.addAll(passenger.func_184182_bu());
        }
        return all;
    }

    // ---- damage and falling

    public boolean func_180431_b(DamageSource source) {
        // Dead entities count as invulnerable here, and invulnerability blocks every source;
        // Minecraft ignores isDead and lets out-of-world damage and creative players through.
        return field_70128_L || invulnerable;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source)) {
            return false;
        }
        return false;
    }

    public void func_180430_e(float distance, float damageMultiplier) {
        func_184188_bt().forEach(p -> p.func_180430_e(distance, damageMultiplier));
    }

    // ---- teams

    @Nullable
    public Team func_96124_cp() {
        MinecraftServer server = func_184102_h();
        return server == null ? null : server.getScoreboard().func_96509_i(
                this instanceof EntityPlayer ? func_70005_c_() : func_189512_bd());
    }

    public boolean func_184191_r(Entity other) {
        Team team = func_96124_cp();
        return team != null && team == other.func_96124_cp();
    }

    // ---- items and sounds

    @Nullable
    public EntityItem func_70099_a(ItemStack stack, float yOffset) {
        if (stack.func_190926_b() || field_70170_p == null) {
            return null;
        }
        // No pickup delay is set here, unlike Minecraft, which gives the item the default 10
        // ticks; Forge may also capture the drop instead of spawning it.
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + yOffset, field_70161_v, stack);
        field_70170_p.func_72838_d(item);
        return item;
    }

    /**
     * Empty here; Minecraft plays the sound at the entity unless it is silent.
     */
    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
    }

    public void func_70103_a(byte id) {
    }

    /** playStepSound. */
    protected void func_180429_a(BlockPos pos, Block block) {
    }

    /** processInitialInteract. */
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        return false;
    }

    // ---- NBT

    public NBTTagCompound getEntityData() {
        if (customEntityData == null) {
            customEntityData = new NBTTagCompound();
        }
        return customEntityData;
    }

    public boolean func_70039_c(NBTTagCompound compound) {
        ResourceLocation id = EntityList.func_191301_a(this);
        if (field_70128_L || id == null || func_184218_aH()) {
            return false;
        }
        compound.func_74778_a("id", id.toString());
        func_189511_e(compound);
        return true;
    }

    public NBTTagCompound func_189511_e(NBTTagCompound compound) {
        // Minecraft also writes PortalCooldown and the command result stats, which this does not.
        compound.func_74782_a("Pos", doubles(field_70165_t, field_70163_u, field_70161_v));
        compound.func_74782_a("Motion", doubles(field_70159_w, field_70181_x, field_70179_y));
        NBTTagList rotation = new NBTTagList();
        rotation.func_74742_a(new NBTTagFloat(field_70177_z));
        rotation.func_74742_a(new NBTTagFloat(field_70125_A));
        compound.func_74782_a("Rotation", rotation);
        compound.func_74776_a("FallDistance", field_70143_R);
        compound.func_74777_a("Fire", (short) fire);
        compound.func_74777_a("Air", (short) air);
        compound.func_74757_a("OnGround", field_70122_E);
        compound.func_74768_a("Dimension", field_71093_bK);
        compound.func_74757_a("Invulnerable", invulnerable);
        compound.func_186854_a("UUID", field_96093_i);
        if (func_145818_k_()) {
            compound.func_74778_a("CustomName", customName);
        }
        if (alwaysRenderName) {
            compound.func_74757_a("CustomNameVisible", true);
        }
        if (silent) {
            compound.func_74757_a("Silent", true);
        }
        if (noGravity) {
            compound.func_74757_a("NoGravity", true);
        }
        if (glowing) {
            compound.func_74757_a("Glowing", true);
        }
        if (!tags.isEmpty()) {
            NBTTagList list = new NBTTagList();
            for (String tag : tags) {
                list.func_74742_a(new NBTTagString(tag));
            }
            compound.func_74782_a("Tags", list);
        }
        if (customEntityData != null) {
            compound.func_74782_a("ForgeData", customEntityData);
        }
        if (capabilities != null) {
            compound.func_74782_a("ForgeCaps", capabilities.serializeNBT());
        }
        func_70014_b(compound);
        if (func_184207_aI()) {
            NBTTagList list = new NBTTagList();
            for (Entity passenger : passengers) {
                NBTTagCompound tag = new NBTTagCompound();
                if (passenger.func_184198_c(tag)) {
                    list.func_74742_a(tag);
                }
            }
            if (!list.func_82582_d()) {
                compound.func_74782_a("Passengers", list);
            }
        }
        return compound;
    }

    /** writeToNBTAtomically: id plus data, for passengers. */
    public boolean func_184198_c(NBTTagCompound compound) {
        ResourceLocation id = EntityList.func_191301_a(this);
        if (field_70128_L || id == null) {
            return false;
        }
        compound.func_74778_a("id", id.toString());
        func_189511_e(compound);
        return true;
    }

    public void func_70020_e(NBTTagCompound compound) {
        NBTTagList pos = compound.func_150295_c("Pos", Constants.NBT.TAG_DOUBLE);
        NBTTagList motion = compound.func_150295_c("Motion", Constants.NBT.TAG_DOUBLE);
        NBTTagList rotation = compound.func_150295_c("Rotation", Constants.NBT.TAG_FLOAT);
        // A list of the wrong size leaves the old values here; Minecraft reads the lists anyway
        // and zeroes any motion component whose size is above 10.
        if (motion.func_74745_c() == 3) {
            field_70159_w = motion.func_150309_d(0);
            field_70181_x = motion.func_150309_d(1);
            field_70179_y = motion.func_150309_d(2);
        }
        if (pos.func_74745_c() == 3) {
            field_70165_t = field_70169_q = field_70142_S = pos.func_150309_d(0);
            field_70163_u = field_70167_r = field_70137_T = pos.func_150309_d(1);
            field_70161_v = field_70166_s = field_70136_U = pos.func_150309_d(2);
        }
        if (rotation.func_74745_c() == 2) {
            field_70177_z = field_70126_B = rotation.func_150308_e(0);
            field_70125_A = field_70127_C = rotation.func_150308_e(1);
        }
        field_70143_R = compound.func_74760_g("FallDistance");
        fire = compound.func_74765_d("Fire");
        // A missing key leaves air as it was here; Minecraft sets it from the stored short, which
        // gives 0 when the key is missing.
        if (compound.func_74764_b("Air")) {
            air = compound.func_74765_d("Air");
        }
        field_70122_E = compound.func_74767_n("OnGround");
        invulnerable = compound.func_74767_n("Invulnerable");
        if (compound.func_74764_b("Dimension")) {
            field_71093_bK = compound.func_74762_e("Dimension");
        }
        if (compound.func_186855_b("UUID")) {
            field_96093_i = compound.func_186857_a("UUID");
        }
        customName = compound.func_150297_b("CustomName", Constants.NBT.TAG_STRING) ? compound.func_74779_i("CustomName") : "";
        alwaysRenderName = compound.func_74767_n("CustomNameVisible");
        silent = compound.func_74767_n("Silent");
        noGravity = compound.func_74767_n("NoGravity");
        glowing = compound.func_74767_n("Glowing");
        // Cleared even when there is no Tags list here; Minecraft clears the tags only when one is
        // present.
        tags.clear();
        if (compound.func_150297_b("Tags", Constants.NBT.TAG_LIST)) {
            NBTTagList list = compound.func_150295_c("Tags", Constants.NBT.TAG_STRING);
            for (int i = 0; i < list.func_74745_c(); i++) {
                tags.add(list.func_150307_f(i));
            }
        }
        if (compound.func_74764_b("ForgeData")) {
            customEntityData = compound.func_74775_l("ForgeData");
        }
        if (capabilities != null && compound.func_150297_b("ForgeCaps", Constants.NBT.TAG_COMPOUND)) {
            capabilities.deserializeNBT(compound.func_74775_l("ForgeCaps"));
        }
        // Minecraft sets the position again after the subclass hook, so a size change made there
        // takes effect; here the box is set only before the hook.
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        func_70037_a(compound);
    }

    private static NBTTagList doubles(double... values) {
        NBTTagList list = new NBTTagList();
        for (double v : values) {
            list.func_74742_a(new NBTTagDouble(v));
        }
        return list;
    }

    // ---- Forge

    public ItemStack getPickedResult(RayTraceResult target) {
        // Always empty here, unlike Forge, which gives an item such as a spawn egg, painting,
        // minecart or boat for the picked entity.
        return ItemStack.field_190927_a;
    }

    @Nullable
    public Entity changeDimension(int dimension, ITeleporter teleporter) {
        // Only the number changes here; Forge moves the entity to the new dimension's world by
        // spawning a copy there, marks this one dead and returns the copy.
        this.field_71093_bK = dimension;
        return this;
    }

    /** hasCapability: the capabilities attached by AttachCapabilitiesEvent<Entity>. */
    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return capabilities != null && capabilities.hasCapability(capability, facing);
    }

    @Override
    @Nullable
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        return capabilities == null ? null : capabilities.getCapability(capability, facing);
    }

    // ---- ICommandSender

    @Override
    public void func_145747_a(ITextComponent component) {
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return permLevel <= 0;
    }

    @Override
    public World func_130014_f_() {
        return field_70170_p;
    }

    @Override
    @Nullable
    public Entity func_174793_f() {
        return this;
    }

    @Override
    public boolean func_174792_t_() {
        return false;
    }

    @Override
    public void func_174794_a(CommandResultStats.Type type, int amount) {
    }

    @Override
    @Nullable
    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + func_70005_c_() + "'/" + field_145783_c + ", x=" + field_70165_t
                + ", y=" + field_70163_u + ", z=" + field_70161_v + "]";
    }
}
