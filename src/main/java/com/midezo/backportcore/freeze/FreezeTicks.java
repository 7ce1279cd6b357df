package com.midezo.backportcore.freeze;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFence;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockWall;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureAttribute;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.monster.EntityMagmaCube;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.monster.EntitySnowman;
import net.minecraft.entity.monster.EntityStray;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Freeze meter rules. The few conventions a reader should know first:
 *
 * <ul><li><b>Ticks, not a float.</b> The meter runs 0 to {@value #REQUIRED}; at {@value #REQUIRED}
 *     the entity is fully frozen. The server decides; the client advances its copy while the
 *     freezing flag says so.</li>
 *     <li><b>State hangs off the entity</b> as an NBT compound, not a capability. {@link #peek}
 *     reads it (null = zero, never creates); {@link #state} creates the compound.</li>
 *     <li><b>Being in a freezing block is a hold marker.</b> {@link #markInFreezingBlock} records
 *     the current world time; {@link #heldNow} treats it as current for that tick and the next.</li>
 *     <li><b>{@link #percent} clamps at full, {@link #ticks} doesn't</b> — received values may
 *     exceed {@value #REQUIRED}.</li>
 *     <li><b>Versions are policy.</b> {@link #rules()} picks which generation's behaviour applies
 *     ("26.4" and newer differ) and gates each difference below. It is the newest installed
 *     pack.</li></ul>
 */
public final class FreezeTicks {

    /**
     * This is the key of the freeze compound inside the entity's custom data.
     */
    public static final String TAG = "BCFreeze";
    public static final int REQUIRED = 140;
    /**
     * Damage lands only on ticks where the counter modulo this value is 0, so at most once every
     * 40 ticks.
     */
    public static final int HURT_EVERY = 40;
    public static final String GAME_RULE = "freezeDamage";
    /**
     * A fixed id lets slow find, compare and replace its own modifier each tick.
     */
    public static final UUID SLOW = UUID.fromString("1eaf83ff-7207-4596-b37a-d7a07b3ec4ce");
    public static final DamageSource FREEZE = new DamageSource("freeze").func_76348_h();

    /** Stored as a flags byte: bit 0 is whether the entity should be shown as freezing. */
    static final int FLAG_FREEZING = 1;

    /**
     * Read reflectively so peek can look at the raw field. Only state goes through getEntityData,
     * which is the path that creates data.
     */
    private static final Field DATA = ReflectionHelper.findField(Entity.class, "customEntityData");
    /** Potion effects that freeze their bearer, with the damage they deal when fully frozen. */
    private static final Map<Potion, Float> EFFECTS = new LinkedHashMap<>();
    /** Config-listed entities that never freeze. */
    private static final Ids IMMUNE = new Ids();
    /** Config-listed entities that take five times the freeze damage. */
    private static final Ids EXTRA = new Ids();
    /** Config-listed worn items that keep an entity from freezing. */
    private static final Ids WEARABLES = new Ids();
    private static final ResourceLocation STRIDER =
            new ResourceLocation("netherupdatebackport", "strider");

    private FreezeTicks() {}

    /** Registers a potion effect that freezes its bearer, dealing the given damage when fully frozen. */
    public static synchronized void registerEffect(Potion effect, float damage) {
        // Re-registering an effect replaces its damage but keeps its original position.
        // effectDamage takes the first match in insertion order.
        EFFECTS.put(effect, damage);
    }

    public static void freezeFor(EntityLivingBase entity, int ticks) {
        // Entities that can't freeze get no compound and no ticks.
        if (!canFreeze(entity)) return;
        NBTTagCompound tag = state(entity);
        // Adds the ticks and caps the total at REQUIRED. For example, 130 + 20 stores 140.
        tag.func_74768_a("Ticks", Math.min(REQUIRED, tag.func_74762_e("Ticks") + ticks));
    }

    /** Records the current world time as the hold marker and adds one freeze tick. */
    public static void markInFreezingBlock(EntityLivingBase entity) {
        // The marker and the compound are written even when freezeFor then adds nothing because
        // the entity can't freeze.
        state(entity).func_74772_a("Held", entity.field_70170_p.func_82737_E());
        freezeFor(entity, 1);
    }

    public static void clear(Entity entity) {
        NBTTagCompound tag = peek(entity);
        // A missing compound already reads as zero, so none is created here.
        if (tag != null) tag.func_74768_a("Ticks", 0);
    }

    /** Not clamped: callers compare before converting. */
    public static int ticks(Entity entity) {
        NBTTagCompound tag = peek(entity);
        return tag == null ? 0 : tag.func_74762_e("Ticks");
    }

    public static void setTicks(EntityLivingBase entity, int ticks) {
        state(entity).func_74768_a("Ticks", Math.max(0, Math.min(REQUIRED, ticks)));
    }

    /** Clamped at full: a bar-fill fraction. */
    public static float percent(Entity entity) {
        // For example, 70 ticks gives 0.5, and 200 received ticks still gives 1.0.
        return Math.min(ticks(entity), REQUIRED) / (float) REQUIRED;
    }

    public static boolean fullyFrozen(Entity entity) {
        return ticks(entity) >= REQUIRED;
    }

    /** Burning entities, spectators, immune entities and anything wearing warm armour can't freeze. */
    public static boolean canFreeze(EntityLivingBase e) {
        if (e.func_70027_ad() || (e instanceof EntityPlayer && ((EntityPlayer) e).func_175149_v()) || immune(e))
            return false;
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            if (slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR && warm(e.func_184582_a(slot)))
                return false;
        }
        return true;
    }

    /** Which generation's behaviour to mimic: the newest pack on this install. */
    public static GameVersion rules() {
        return Presentation.installedNewest();
    }

    public static boolean immune(Entity entity) {
        return immune(entity, rules());
    }

    /** The same mob can be immune on one side of a version line and exposed on the other:
     *  <ul><li>Polar bear / snow golem: always immune.</li>
     *  <li>From 26.4: every undead mob.</li>
     *  <li>Before: strays and withers.</li>
     *  <li>Plus anything on the config list.</li></ul> */
    public static boolean immune(Entity entity, GameVersion rules) {
        if (entity instanceof EntityPolarBear || entity instanceof EntitySnowman) return true;
        if (rules.isAtLeast("26.4")) {
            if (entity instanceof EntityLivingBase
                    && ((EntityLivingBase) entity).func_70668_bt() == EnumCreatureAttribute.UNDEAD) return true;
        } else if (entity instanceof EntityStray || entity instanceof EntityWither) return true;
        return IMMUNE.has(CoreConfig.freezing.freezeImmuneMobs, EntityList.func_191301_a(entity));
    }

    /** From 26.4 always; before, only while standing on a block (a fence, wall or gate below counts). */
    public static boolean slowedHere(EntityLivingBase e, GameVersion rules) {
        if (rules.isAtLeast("26.4")) return true;
        // Samples 0.2 below the feet. If that spot is air, a fence, wall or gate one block further
        // down also counts as ground.
        BlockPos on = new BlockPos(e.field_70165_t, e.field_70163_u - 0.2, e.field_70161_v);
        IBlockState state = e.field_70170_p.func_180495_p(on);
        if (state.func_185904_a() == Material.field_151579_a) {
            IBlockState below = e.field_70170_p.func_180495_p(on.func_177977_b());
            Block b = below.func_177230_c();
            if (b instanceof BlockFence || b instanceof BlockWall || b instanceof BlockFenceGate)
                state = below;
        }
        return state.func_185904_a() != Material.field_151579_a;
    }

    /** Blazes, magma cubes and striders, plus anything on the config list. */
    public static boolean hurtsExtra(Entity entity) {
        if (entity instanceof EntityBlaze || entity instanceof EntityMagmaCube) return true;
        ResourceLocation id = EntityList.func_191301_a(entity);
        return id != null && (id.equals(STRIDER)
                || EXTRA.has(CoreConfig.freezing.freezeHurtsExtraMobs, id));
    }

    /** Leather armour is warm, as is any item on the config list. */
    public static boolean warm(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        Item item = stack.func_77973_b();
        if (item instanceof ItemArmor && ((ItemArmor) item).func_82812_d() == ItemArmor.ArmorMaterial.LEATHER)
            return true;
        return WEARABLES.has(CoreConfig.freezing.freezeImmuneWearables, item.getRegistryName());
    }

    /** Reads the freeze compound without creating it or the entity's custom data. */
    @Nullable
    static NBTTagCompound peek(Entity entity) {
        try {
            NBTTagCompound data = (NBTTagCompound) DATA.get(entity);
            // 10 is the NBT compound type id, so a missing TAG or one of another type reads as
            // null.
            return data == null || !data.func_150297_b(TAG, 10) ? null : data.func_74775_l(TAG);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static NBTTagCompound state(Entity entity) {
        NBTTagCompound data = entity.getEntityData();
        // A TAG of any other type is overwritten with an empty compound.
        if (!data.func_150297_b(TAG, 10)) data.func_74782_a(TAG, new NBTTagCompound());
        return data.func_74775_l(TAG);
    }

    /** True when the hold marker was set this tick or the one before. */
    private static boolean heldNow(Entity e, NBTTagCompound tag) {
        if (!tag.func_74764_b("Held")) return false;
        long ago = e.field_70170_p.func_82737_E() - tag.func_74763_f("Held");
        // 0 means marked this tick and 1 means the tick before. For example, marked at 100, it
        // holds at 100 and 101 but not at 102. A negative gap never holds.
        return ago >= 0 && ago <= 1;
    }

    private static float effectDamage(EntityLivingBase e) {
        synchronized (FreezeTicks.class) {
            // Locked against registerEffect while iterating. The first registered effect the
            // entity has decides the damage.
            for (Map.Entry<Potion, Float> entry : EFFECTS.entrySet())
                if (e.func_70644_a(entry.getKey())) return entry.getValue();
        }
        return 0F;
    }

    /** Drives the meter: rises while freezing, drains while not, slows the entity and deals damage
     *  when fully frozen. */
    static void tick(EntityLivingBase e) {
        NBTTagCompound tag = peek(e);
        // Entities with no compound are skipped entirely, so nothing is allocated for entities
        // that never froze.
        if (tag == null) return;
        World world = e.field_70170_p;
        if (world.field_72995_K) {
            // This branch works only from the received Flags byte. It adds 1 while freezing
            // (capped at REQUIRED), otherwise drains 2 like the server, so the copy stays in step
            // between packets.
            int t = tag.func_74762_e("Ticks");
            boolean freezing = (tag.func_74771_c("Flags") & FLAG_FREEZING) != 0;
            int n = freezing ? Math.min(REQUIRED, t + 1) : Math.max(0, t - 2);
            if (n != t) tag.func_74768_a("Ticks", n);
            return;
        }

        if (world.func_147470_e(e.func_174813_aQ().func_186664_h(0.001))) tag.func_74768_a("Ticks", 0);

        int t = tag.func_74762_e("Ticks");
        // Computed once and reused for both the hold test and the damage amount.
        float effect = effectDamage(e);
        // A freezing block or a freezing potion effect both hold the meter.
        boolean held = heldNow(e, tag) || effect > 0;
        boolean can = canFreeze(e);
        // The meter isn't raised here; rises come only from freezeFor and markInFreezingBlock. A
        // potion effect alone only stops the drain. Draining 2 a tick empties a full meter in 70
        // ticks.
        if (!can || !held) {
            t = Math.max(0, t - 2);
            tag.func_74768_a("Ticks", t);
        }
        // Runs after the drain so the speed penalty matches this tick's value.
        slow(e, t);

        if (e.field_70173_aa % HURT_EVERY == 0 && t >= REQUIRED && can && (!(e instanceof EntityPlayer)
                || freezeDamage(world))) {
            // Effect damage replaces the base 1, and hurtsExtra multiplies by five. For example, 1
            // becomes 5 and an effect of 2 becomes 10.
            float damage = effect > 0 ? effect : 1F;
            e.func_70097_a(FREEZE, hurtsExtra(e) ? damage * 5F : damage);
        }

        if (e.field_70128_L) return;

        // Send when the flags byte changes or the client's copy would no longer match.
        int flags = can && held ? FLAG_FREEZING : 0;
        // Between packets the client extrapolates with the same +1/−2 rule, so that copy is
        // tracked here and ticks are sent whenever it differs from the server value.
        int c = tag.func_74762_e("Client");
        c = tag.func_74771_c("Sent") != 0 ? Math.min(REQUIRED, c + 1) : Math.max(0, c - 2);
        if (!tag.func_74764_b("Sent") || tag.func_74771_c("Sent") != flags || c != t) {
            tag.func_74774_a("Sent", (byte) flags);
            c = t;
            FreezeNetwork.send(e, t, flags);
        }
        tag.func_74768_a("Client", c);
        if (t == 0 && flags == 0 && !heldNow(e, tag)) {
            // Once the meter is empty, not freezing and not held, the compound is dropped so peek
            // returns null and later ticks skip the entity.
            e.getEntityData().func_82580_o(TAG);
            if (tag.func_74771_c("Sent") != 0) FreezeNetwork.send(e, 0, 0);
        }
    }

    private static boolean freezeDamage(World world) {
        // A game rule that doesn't exist counts as enabled; only an explicit false spares players.
        return !world.func_82736_K().func_82765_e(GAME_RULE) || world.func_82736_K().func_82766_b(GAME_RULE);
    }

    /** Additive speed penalty of up to 0.05, scaled by the meter. */
    private static void slow(EntityLivingBase e, int t) {
        IAttributeInstance speed = e.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (speed == null) return;
        // This is an additive penalty scaled by the meter. For example, 70 ticks gives −0.025 and
        // full gives −0.05. Exact equality at the next check works because the value is computed
        // the same way every tick.
        double want = t > 0 && slowedHere(e, rules()) ? -0.05F * (Math.min(t, REQUIRED) / (float) REQUIRED) : 0D;
        AttributeModifier has = speed.func_111127_a(SLOW);
        if (has != null) {
            if (want != 0 && has.func_111164_d() == want) return;
            // A changed or zero value removes the old modifier, and only a non-zero value is added
            // back.
            speed.func_111124_b(has);
        }
        if (want != 0) speed.func_111121_a(new AttributeModifier(SLOW, "Freezing slow", want, 0).func_111168_a(false));
    }

    // === icon traffic =================================================================================================

    /** A watcher seeing the entity for the first time needs its state immediately. */
    static void startTracking(EntityPlayerMP watcher, Entity target) {
        NBTTagCompound tag = peek(target);
        // Sends the last broadcast flags, and only if there is something to show.
        if (tag != null && (tag.func_74762_e("Ticks") > 0 || tag.func_74771_c("Sent") != 0))
            FreezeNetwork.sendTo(watcher, target.func_145782_y(), tag.func_74762_e("Ticks"), tag.func_74771_c("Sent"));
    }

    /** Forgets what was last sent, so the next tick sends the state again. */
    static void joined(Entity entity) {
        NBTTagCompound tag = peek(entity);
        if (tag != null) tag.func_82580_o("Sent");
    }

    /** Client-side reception. Both values zero means there is nothing to show, so don't allocate. */
    public static void received(Entity entity, int ticks, int flags) {
        // Skips creating a compound just to store zeros.
        if (ticks == 0 && flags == 0 && peek(entity) == null) return;
        NBTTagCompound tag = state(entity);
        tag.func_74768_a("Ticks", ticks);
        tag.func_74774_a("Flags", (byte) flags);
    }

    // === entity id lists ==============================================================================================

    /** "namespace:path" config list, resolved to a set and re-parsed only when the array itself
     *  changes. */
    private static final class Ids {
        private String[] source;
        private Set<ResourceLocation> ids = new HashSet<>();

        synchronized boolean has(String[] current, @Nullable ResourceLocation id) {
            // Re-parsing is keyed on the array reference, not its contents.
            if (current != source) {
                Set<ResourceLocation> parsed = new HashSet<>();
                // Entries are trimmed, and blank ones are ignored.
                for (String s : current) if (!s.trim().isEmpty())
                    parsed.add(new ResourceLocation(s.trim()));
                // A fresh set is swapped in rather than mutated.
                ids = parsed;
                source = current;
            }
            // A null id never matches.
            return id != null && ids.contains(id);
        }
    }
}
