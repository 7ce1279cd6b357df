// Stand-in for net.minecraft.entity.player.EntityPlayer (net.minecraft): a player (profile, inventory, capabilities, food, XP, sleep).
package net.minecraft.entity.player;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.stats.StatBase;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.CooldownTracker;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.FoodStats;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public abstract class EntityPlayer extends EntityLivingBase {
    /** Forge's reach distance attribute. */
    public static final IAttribute REACH_DISTANCE = new RangedAttribute(null, "generic.reachDistance", 5.0D, 0.0D, 1024.0D).func_111112_a(true);

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    private InventoryEnderChest enderChest = new InventoryEnderChest();
    public Container field_71069_bz;
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    protected FoodStats field_71100_bB = new FoodStats();
    public int field_71068_ca;
    public int field_71067_cb;
    public float field_71106_cc;
    public float eyeHeight = getDefaultEyeHeight();
    protected boolean field_71083_bS;
    private int sleepTimer;
    private final GameProfile gameProfile;
    private final CooldownTracker cooldownTracker = new CooldownTracker();
    private final Map<StatBase, Integer> stats = new HashMap<>();

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        // When the profile has no id, Minecraft falls back to a name-based offline UUID, while
        // this stub keeps the inherited UUID.
        if (profile != null && profile.getId() != null) {
            this.field_96093_i = profile.getId();
        }
        func_70105_a(0.6F, 1.8F);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1D);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188790_f);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188792_h);
        func_110140_aT().func_111150_b(REACH_DISTANCE);
    }

    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile == null ? "Player" : gameProfile.getName();
    }

    /** isSpectator. */
    public abstract boolean func_175149_v();

    /** hasReducedDebug: set from the reducedDebugInfo game rule. */
    public boolean func_175140_cp() {
        return field_70170_p != null && field_70170_p.func_82736_K().func_82766_b("reducedDebugInfo");
    }

    /** isCreative. */
    public abstract boolean func_184812_l_();

    // ---- eyes (Forge's eyeHeight field)

    public float getDefaultEyeHeight() {
        return 1.62F;
    }

    @Override
    public float func_70047_e() {
        float h = eyeHeight;
        if (func_70608_bn()) {
            h = 0.2F;
        } else if (func_70093_af() || this.field_70131_O == 1.65F) {
            // Minecraft also uses 0.4 while elytra-flying or when the height is 0.6, a case this
            // stub lacks.
            h -= 0.08F;
        }
        return h;
    }

    // ---- equipment through the inventory

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        switch (slot) {
            case MAINHAND:
                return field_71071_by.func_70448_g();
            case OFFHAND:
                return field_71071_by.field_184439_c.get(0);
            default:
                return field_71071_by.field_70460_b.get(armorIndex(slot));
        }
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND:
                field_71071_by.field_70462_a.set(field_71071_by.field_70461_c, stack);
                break;
            case OFFHAND:
                field_71071_by.field_184439_c.set(0, stack);
                break;
            default:
                field_71071_by.field_70460_b.set(armorIndex(slot), stack);
        }
    }

    private static int armorIndex(EntityEquipmentSlot slot) {
        switch (slot) {
            case FEET:
                return 0;
            case LEGS:
                return 1;
            case CHEST:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public Iterable<ItemStack> func_184193_aE() {
        return field_71071_by.field_70460_b;
    }

    public InventoryEnderChest func_71005_bN() {
        return enderChest;
    }

    public CooldownTracker func_184811_cZ() {
        return cooldownTracker;
    }

    // ---- food and XP

    public FoodStats func_71024_bL() {
        return field_71100_bB;
    }

    public void func_71020_j(float exhaustion) {
        if (!field_71075_bZ.field_75102_a && this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            field_71100_bB.func_75113_a(exhaustion);
        }
    }

    public boolean func_71043_e(boolean ignoreHunger) {
        return (ignoreHunger || field_71100_bB.func_75121_c()) && !field_71075_bZ.field_75102_a;
    }

    public float func_184817_da() {
        IAttributeInstance luck = func_110148_a(SharedMonsterAttributes.field_188792_h);
        return luck == null ? 0.0F : (float) luck.func_111126_e();
    }

    // ---- sleep

    @Override
    public boolean func_70608_bn() {
        return field_71083_bS;
    }

    public void func_70999_a(boolean immediately, boolean updateWorld, boolean setSpawn) {
        // Minecraft also restores the player's size and position and can set the spawn point,
        // while this stub ignores setSpawn.
        this.field_71083_bS = false;
        this.sleepTimer = immediately ? 0 : 100;
        if (updateWorld && field_70170_p != null && !field_70170_p.field_72995_K) field_70170_p.func_72854_c();
    }

    public boolean func_71026_bH() {
        return field_71083_bS && sleepTimer >= 100;
    }

    /** Puts the player to sleep where it stands (the stand-in has no bed checks). */
    public void startSleeping() {
        this.field_71083_bS = true;
        this.sleepTimer = 0;
        if (field_70170_p != null && !field_70170_p.field_72995_K) field_70170_p.func_72854_c();
    }

    /** onUpdate: between PlayerTickEvent START and END. */
    @Override
    public void func_70071_h_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (field_71083_bS) {
            // On the server, Minecraft also wakes a sleeper at daytime or when the bed is gone,
            // while this stub only counts up to 100.
            sleepTimer = Math.min(100, sleepTimer + 1);
        } else if (sleepTimer > 0) {
            sleepTimer = Math.min(110, sleepTimer + 1) >= 110 ? 0 : sleepTimer + 1;
        }
        super.func_70071_h_();
        cooldownTracker.func_185144_a();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // ---- interaction

    // interactOn: Forge's EntityInteract event, then the entity's own interaction.
    public net.minecraft.util.EnumActionResult func_190775_a(net.minecraft.entity.Entity entity, net.minecraft.util.EnumHand hand) {
        if (func_175149_v()) return net.minecraft.util.EnumActionResult.PASS;
        net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event =
                new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // When the entity declines, Minecraft also tries the held item's use on a living target,
        // while this stub just passes.
        return entity.func_184230_a(this, hand) ? net.minecraft.util.EnumActionResult.SUCCESS : net.minecraft.util.EnumActionResult.PASS;
    }

    public boolean func_175151_a(BlockPos pos, EnumFacing facing, ItemStack stack) {
        // Minecraft can still allow the edit when the held stack may be placed on that block,
        // while this stub reads only allowEdit.
        return field_71075_bZ.field_75099_e;
    }

    /** openEditSign: the stand-in opens no sign editor. */
    public void func_175141_a(TileEntitySign sign) {
    }

    /** addStat by one. */
    public void func_71029_a(StatBase stat) {
        func_71064_a(stat, 1);
    }

    /** addStat. */
    public void func_71064_a(StatBase stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public boolean func_189808_dh() {
        return field_71075_bZ.field_75098_d && func_70003_b(2, "");
    }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
    }

    /** displayGUIChest: the stand-in opens no screens. */
    public void func_71007_a(IInventory inventory) {
    }

    public void func_71053_j() {
        this.field_71070_bA = this.field_71069_bz;
    }

    @Nullable
    public EntityItem func_71019_a(ItemStack stack, boolean traceItem) {
        return func_146097_a(stack, false, traceItem);
    }

    @Nullable
    public EntityItem func_146097_a(ItemStack stack, boolean dropAround, boolean traceItem) {
        if (stack.func_190926_b() || this.field_70170_p == null) {
            return null;
        }
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + func_70047_e() - 0.3D,
                this.field_70161_v, stack);
        // Minecraft also gives the item a throwing velocity, scattered when dropAround is set,
        // while here it starts at rest and dropAround is ignored.
        item.func_174867_a(40);
        if (traceItem) {
            item.func_145799_b(func_70005_c_());
        }
        this.field_70170_p.func_72838_d(item);
        return item;
    }

    public float getDigSpeed(IBlockState state, BlockPos pos) {
        // This uses only the tool's raw strength, while Forge also applies Efficiency, Haste,
        // Mining Fatigue, water and airborne penalties and the BreakSpeed event.
        return field_71071_by.func_184438_a(state);
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
        compound.func_74757_a("Sleeping", field_71083_bS);
        compound.func_74777_a("SleepTimer", (short) sleepTimer);
        compound.func_74776_a("XpP", field_71106_cc);
        compound.func_74768_a("XpLevel", field_71068_ca);
        compound.func_74768_a("XpTotal", field_71067_cb);
        // Unlike Minecraft, this stub does not save the inventory, ender chest, score or food
        // stats.
        field_71075_bZ.func_75091_a(compound);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        field_71071_by.field_70461_c = compound.func_74762_e("SelectedItemSlot");
        field_71083_bS = compound.func_74767_n("Sleeping");
        sleepTimer = compound.func_74765_d("SleepTimer");
        field_71106_cc = compound.func_74760_g("XpP");
        field_71068_ca = compound.func_74762_e("XpLevel");
        field_71067_cb = compound.func_74762_e("XpTotal");
        field_71075_bZ.func_75095_b(compound);
    }

    public enum EnumChatVisibility {
        FULL, SYSTEM, HIDDEN
    }
}
