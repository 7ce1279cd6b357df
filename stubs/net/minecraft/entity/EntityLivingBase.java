// Stand-in for net.minecraft.entity.EntityLivingBase (net.minecraft): a living entity (health, attributes, potion effects, equipment, hands).
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.block.material.Material;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.ai.attributes.AbstractAttributeMap;
import net.minecraft.entity.ai.attributes.AttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {
    private static final DataParameter<Float> HEALTH = EntityDataManager.func_187226_a(EntityLivingBase.class, DataSerializers.field_187193_c);

    /** Forge's swim speed attribute. */
    public static final IAttribute SWIM_SPEED = new RangedAttribute(null, "forge.swimSpeed", 1.0D, 0.0D, 1024.0D).func_111112_a(true);

    private AbstractAttributeMap attributeMap;
    private final Map<Potion, PotionEffect> activePotionsMap = new LinkedHashMap<>();
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<>(EntityEquipmentSlot.class);
    public boolean field_82175_bq;
    public EnumHand field_184622_au;
    public int field_110158_av;
    public int field_70737_aN;
    public int field_70738_aO;
    public int field_70725_aQ;
    public float field_70732_aI, field_70733_aJ;
    public float field_70758_at, field_70759_as;
    public float field_70760_ar, field_70761_aq;
    public float field_70702_br, field_70701_bs, field_191988_bg;
    protected boolean field_70703_bu;
    private int field_184629_bo;
    protected ItemStack field_184627_bm = ItemStack.field_190927_a;
    protected int field_184628_bn;
    private float absorption;
    private float lastDamage;
    private EntityLivingBase revengeTarget;
    private int revengeTimer;
    private EnumHand activeHand;
    private float landMovementFactor;
    /** Gliding with an elytra: set by the player's start (EntityPlayerMP), cleared on landing or in a liquid. */
    protected boolean fallFlying;

    public EntityLivingBase(World world) {
        super(world);
        func_110147_ax();
        func_70606_j(func_110138_aP());
        this.field_70156_m = true;
        this.field_70138_W = 0.6F;
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(HEALTH, 1.0F);
    }

    /** applyEntityAttributes. */
    protected void func_110147_ax() {
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188791_g);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_189429_h);
        func_110140_aT().func_111150_b(SWIM_SPEED);
    }

    // ---- attributes

    public AbstractAttributeMap func_110140_aT() {
        if (attributeMap == null) {
            attributeMap = new AttributeMap();
        }
        return attributeMap;
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return func_110140_aT().func_111151_a(attribute);
    }

    public float func_70689_ay() {
        return landMovementFactor;
    }

    public void func_70659_e(float speed) {
        this.landMovementFactor = speed;
    }

    public int func_70658_aO() {
        IAttributeInstance armor = func_110148_a(SharedMonsterAttributes.field_188791_g);
        return armor == null ? 0 : (int) Math.floor(armor.func_111126_e());
    }

    // ---- health

    public float func_110143_aJ() {
        return this.field_70180_af.func_187225_a(HEALTH);
    }

    public void func_70606_j(float health) {
        this.field_70180_af.func_187227_b(HEALTH, Math.max(0.0F, Math.min(health, func_110138_aP())));
    }

    public final float func_110138_aP() {
        IAttributeInstance max = func_110148_a(SharedMonsterAttributes.field_111267_a);
        return max == null ? 20.0F : (float) max.func_111126_e();
    }

    public void func_70691_i(float amount) {
        if (func_110143_aJ() > 0.0F) {
            // No LivingHealEvent is posted here, unlike Minecraft, where listeners can change or
            // cancel a heal.
            func_70606_j(func_110143_aJ() + amount);
        }
    }

    public float func_110139_bj() {
        return absorption;
    }

    @Override
    public boolean func_70089_S() {
        return !this.field_70128_L && func_110143_aJ() > 0.0F;
    }

    @Override
    public boolean func_70067_L() {
        return !this.field_70128_L;
    }

    /**
     * attackEntityFrom: LivingAttackEvent, LivingHurtEvent, absorption, LivingDamageEvent, then health;
     * LivingDeathEvent and onDeath at zero.
     */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source) || this.field_70170_p == null || this.field_70170_p.field_72995_K || func_110143_aJ() <= 0.0F) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Here LivingHurtEvent fires before the hurt-resistance step, so it sees the whole amount.
        // Minecraft fires it inside damageEntity after the earlier hit is taken off, and then also
        // applies the resistance effect, protection enchantments, shield blocking and knockback,
        // none of which happen here.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return false;
        }
        float left = hurt.getAmount();
        if (this.field_70172_ad > 10) {
            if (left <= lastDamage) {
                return false;
            }
            float extra = left - lastDamage;
            lastDamage = left;
            left = extra;
        } else {
            lastDamage = left;
            this.field_70172_ad = 20;
        }
        if (!source.func_76363_c()) {
            left = afterArmor(left);
        }
        float absorbed = Math.min(absorption, left);
        absorption -= absorbed;
        left -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, left);
        if (left > 0.0F && !MinecraftForge.EVENT_BUS.post(damage)) {
            func_70606_j(func_110143_aJ() - damage.getAmount());
        }
        this.field_70737_aN = this.field_70738_aO = 10;
        if (source.func_76346_g() instanceof EntityLivingBase) {
            func_70604_c((EntityLivingBase) source.func_76346_g());
        }
        if (func_110143_aJ() <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            func_70645_a(source);
        }
        return true;
    }

    /** The damage left after armor and toughness (vanilla's formula). */
    private float afterArmor(float damage) {
        IAttributeInstance armorAttr = func_110148_a(SharedMonsterAttributes.field_188791_g);
        IAttributeInstance toughAttr = func_110148_a(SharedMonsterAttributes.field_189429_h);
        float armor = armorAttr == null ? 0.0F : (float) armorAttr.func_111126_e();
        float toughness = toughAttr == null ? 0.0F : (float) toughAttr.func_111126_e();
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - damage / f, 20.0F));
        return damage * (1.0F - effective / 25.0F);
    }

    /**
     * onDeath: fires the kill criteria for players involved; on the server, Forge's LivingDropsEvent over the drops
     * (the stand-in's mobs make none of their own), with the killer's looting (recently hit: a player killed it), and
     * what it leaves falls.
     */
    public void func_70645_a(DamageSource cause) {
        // LivingDeathEvent is posted only by func_70097_a in this stub, so a direct call skips it;
        // Minecraft posts it at the start of onDeath. The stub also has no dead flag to stop a
        // second run, and it never calls the killer's onKillEntity.
        Entity killer = cause.func_76346_g();
        if (killer instanceof EntityPlayerMP) {
            CriteriaTriggers.field_192122_b.func_192211_a((EntityPlayerMP) killer, this, cause);
        }
        if (this instanceof EntityPlayerMP && killer != null) {
            CriteriaTriggers.field_192123_c.func_192211_a((EntityPlayerMP) this, killer, cause);
        }
        if (!this.field_70170_p.field_72995_K) {
            int looting = killer instanceof EntityLivingBase
                    ? EnchantmentHelper.func_185284_a(Enchantment.func_180305_b("looting"), (EntityLivingBase) killer) : 0;
            List<EntityItem> drops = new ArrayList<>();
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, cause, drops, looting, killer instanceof EntityPlayer))) {
                for (EntityItem item : drops) this.field_70170_p.func_72838_d(item);
            }
        }
    }

    /** fall: LivingFallEvent, then damage for the blocks beyond three. */
    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
        LivingFallEvent event = new LivingFallEvent(this, distance, damageMultiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        distance = event.getDistance();
        damageMultiplier = event.getDamageMultiplier();
        super.func_180430_e(distance, damageMultiplier);
        // Jump boost is ignored; Minecraft takes the effect's level off the distance before this
        // ceiling, so with Jump Boost II a fall of 6 blocks deals ceil(6 - 3 - 2) = 1 here but
        // ceil(6 - 3) = 3 in the stub.
        int damage = (int) Math.ceil((distance - 3.0F) * damageMultiplier);
        if (damage > 0) {
            func_70097_a(DamageSource.field_76379_h, damage);
        }
    }

    public Random func_70681_au() {
        return this.field_70146_Z;
    }

    @Nullable
    public EntityLivingBase func_70643_av() {
        return revengeTarget;
    }

    public void func_70604_c(@Nullable EntityLivingBase target) {
        this.revengeTarget = target;
        // The timer is stored but nothing clears the target; Minecraft drops it once the target
        // dies or 100 ticks pass.
        this.revengeTimer = this.field_70173_aa;
    }

    public boolean func_70608_bn() {
        return false;
    }

    public boolean func_70631_g_() {
        return false;
    }

    /** isElytraFlying (vanilla's entity flag 7). */
    public boolean func_184613_cA() {
        return fallFlying;
    }

    /** getTicksElytraFlying. */
    public int func_184599_cB() {
        return field_184629_bo;
    }

    /** knockBack: pushes away from the attacker, less with knockback resistance. */
    public void func_70653_a(Entity attacker, float strength, double xRatio, double zRatio) {
        IAttributeInstance resistance = func_110148_a(SharedMonsterAttributes.field_111266_c);
        if (resistance != null && field_70146_Z.nextDouble() < resistance.func_111126_e()) {
            return;
        }
        this.field_70160_al = true;
        double len = Math.sqrt(xRatio * xRatio + zRatio * zRatio);
        if (len == 0.0D) {
            return;
        }
        this.field_70159_w = this.field_70159_w / 2.0D - xRatio / len * strength;
        this.field_70179_y = this.field_70179_y / 2.0D - zRatio / len * strength;
        if (this.field_70122_E) {
            this.field_70181_x = Math.min(0.4D, this.field_70181_x / 2.0D + strength);
        }
    }

    public EnumCreatureAttribute func_70668_bt() {
        return EnumCreatureAttribute.UNDEFINED;
    }

    // ---- potion effects

    public boolean func_70644_a(Potion potion) {
        // Nothing in the stub adds, ticks or expires effects, so these queries see only what the
        // map already holds; Minecraft counts durations down and removes expired effects every
        // tick.
        return activePotionsMap.containsKey(potion);
    }

    @Nullable
    public PotionEffect func_70660_b(Potion potion) {
        return activePotionsMap.get(potion);
    }

    public Collection<PotionEffect> func_70651_bq() {
        return new ArrayList<>(activePotionsMap.values());
    }

    // ---- equipment and hands

    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        ItemStack stack = equipment.get(slot);
        return stack == null ? ItemStack.field_190927_a : stack;
    }

    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public Iterable<ItemStack> func_184193_aE() {
        List<ItemStack> armor = new ArrayList<>();
        for (EntityEquipmentSlot slot : new EntityEquipmentSlot[] {EntityEquipmentSlot.FEET, EntityEquipmentSlot.LEGS,
                EntityEquipmentSlot.CHEST, EntityEquipmentSlot.HEAD}) {
            armor.add(func_184582_a(slot));
        }
        return armor;
    }

    public ItemStack func_184614_ca() {
        return func_184582_a(EntityEquipmentSlot.MAINHAND);
    }

    public ItemStack func_184592_cb() {
        return func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? func_184614_ca() : func_184592_cb();
    }

    public void func_184611_a(EnumHand hand, ItemStack stack) {
        func_184201_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND, stack);
    }

    public boolean func_184587_cr() {
        return activeHand != null;
    }

    public void func_184598_c(EnumHand hand) {
        ItemStack stack = func_184586_b(hand);
        if (!stack.func_190926_b() && !func_184587_cr()) {
            this.field_184627_bm = stack;
            // The stub uses a fixed 72000 ticks; Minecraft takes the item's own maximum use
            // duration, which gives, for example, 32 ticks for food.
            this.field_184628_bn = 72000;
            this.activeHand = hand;
        }
    }

    public void func_184602_cy() {
        // The item is not told that the use stopped; Minecraft calls onPlayerStoppedUsing first,
        // which is where a bow fires.
        func_184597_cx();
    }

    public void func_184597_cx() {
        this.activeHand = null;
        this.field_184627_bm = ItemStack.field_190927_a;
        this.field_184628_bn = 0;
    }

    /** isActiveItemStackBlocking: the item in use blocks. */
    public boolean func_184585_cz() {
        // Minecraft also needs at least 5 ticks of use before a shield counts as blocking; here it
        // blocks at once.
        return func_184587_cr() && !field_184627_bm.func_190926_b() && field_184627_bm.func_77975_n() == EnumAction.BLOCK;
    }

    public void func_184609_a(EnumHand hand) {
        if (!field_82175_bq || field_110158_av < 0) {
            this.field_110158_av = -1;
            this.field_82175_bq = true;
            this.field_184622_au = hand;
        }
    }

    // ---- head rotation

    @Override
    public void func_70034_d(float yaw) {
        this.field_70759_as = yaw;
    }

    // ---- ticking

    /** onUpdate: LivingUpdateEvent (cancel skips the tick), then the entity update and onLivingUpdate. */
    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        super.func_70071_h_();
        func_70636_d();
        this.field_70758_at = this.field_70759_as;
        this.field_70760_ar = this.field_70761_aq;
        this.field_70732_aI = this.field_70733_aJ;
        if (field_82175_bq) {
            // The swing always lasts 6 ticks, with no change for haste or mining fatigue, and
            // func_184609_a cannot restart it halfway, as Minecraft allows.
            if (++field_110158_av >= 6) {
                field_110158_av = 0;
                field_82175_bq = false;
            }
        } else {
            field_110158_av = 0;
        }
        this.field_70733_aJ = field_110158_av / 6.0F;
        if (field_70737_aN > 0) {
            field_70737_aN--;
        }
        if (this.field_70172_ad > 0) {
            this.field_70172_ad--;
        }
        if (func_184587_cr() && field_184628_bn > 0) {
            // The count only runs down here; Minecraft finishes the use when it reaches zero
            // (eating, drinking), which never happens in the stub.
            field_184628_bn--;
        }
    }

    /** onEntityUpdate: the air supply (drowning damage at -20 under water), then the death count. */
    @Override
    public void func_70030_z() {
        super.func_70030_z();
        boolean protectedPlayer = this instanceof EntityPlayer && ((EntityPlayer) this).field_71075_bZ.field_75102_a;
        if (func_70089_S() && func_70055_a(Material.field_151586_h) && !func_70648_aU() && !func_70644_a(MobEffects.field_76427_o)
                && !protectedPlayer) {
            func_70050_g(func_70682_h(func_70086_ai()));
            if (func_70086_ai() <= -20) {
                func_70050_g(0);
                func_70097_a(DamageSource.field_76369_e, 2.0F);
            }
        } else {
            func_70050_g(300);
        }
        if (func_110143_aJ() <= 0.0F) {
            // The body is removed after 20 ticks with no experience dropped, unlike Minecraft's
            // death update.
            if (++field_70725_aQ >= 20) {
                func_70106_y();
            }
        }
    }

    /** onLivingUpdate: jumps when asked and on the ground, then moves by the motion. */
    public void func_70636_d() {
        if (field_70703_bu && field_70122_E) {
            func_70664_aZ();
        }
        func_191986_a(field_70702_br, field_70701_bs, field_191988_bg);
    }

    /** jump: upward motion, then LivingJumpEvent. */
    protected void func_70664_aZ() {
        // A fixed 0.42, with no jump boost and no forward push when sprinting, both of which
        // Minecraft adds.
        this.field_70181_x = 0.42D;
        this.field_70160_al = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public void func_70637_d(boolean jumping) {
        this.field_70703_bu = jumping;
    }

    /**
     * travel: moves by the motion (the AI moves mobs itself, so the inputs are not added). In lava and in water there is
     * strong drag and little gravity (depth strider takes water's drag toward the ground's); gliding with an elytra,
     * the look leads the motion, flying level holds up against gravity, diving gains speed and climbing spends it;
     * otherwise gravity and air drag.
     */
    public void func_191986_a(float strafe, float vertical, float forward) {
        boolean gravity = !func_189652_ae();
        if (func_180799_ab()) {
            fallFlying = false;
            func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
            field_70159_w *= 0.5D;
            field_70181_x *= 0.5D;
            field_70179_y *= 0.5D;
            if (gravity) {
                field_70181_x -= 0.02D;
            }
        } else if (func_70090_H()) {
            fallFlying = false;
            float drag = func_189749_co();
            float strider = (float) EnchantmentHelper.func_185294_d(this);
            if (strider > 3.0F) {
                strider = 3.0F;
            }
            if (!field_70122_E) {
                strider *= 0.5F;
            }
            // Minecraft moves water drag toward 0.546, not 0.91, so at depth strider 3 on the
            // ground drag is 0.546 there but 0.91 here, and the mob slides farther.
            drag += (0.91F - drag) * strider / 3.0F;
            func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
            field_70159_w *= drag;
            field_70181_x *= 0.8D;
            field_70179_y *= drag;
            if (gravity) {
                field_70181_x -= 0.02D;
            }
        } else if (func_184613_cA()) {
            Vec3d look = func_70040_Z();
            float pitch = field_70125_A * 0.017453292F;
            double lookLength = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
            double speed = Math.sqrt(field_70159_w * field_70159_w + field_70179_y * field_70179_y);
            float level = MathHelper.func_76134_b(pitch);
            level *= level;
            field_70181_x += -0.08D + level * 0.06D;
            if (pitch < 0.0F) {
                // climbing: forward speed into height
                double climb = speed * -MathHelper.func_76126_a(pitch) * 0.04D;
                field_70181_x += climb * 3.0D;
                field_70159_w -= look.field_72450_a / lookLength * climb;
                field_70179_y -= look.field_72449_c / lookLength * climb;
            }
            if (lookLength > 0.0D) {
                if (field_70181_x < 0.0D) {
                    // falling: height into forward speed
                    double gain = -field_70181_x * 0.1D * level;
                    field_70181_x += gain;
                    field_70159_w += look.field_72450_a / lookLength * gain;
                    field_70179_y += look.field_72449_c / lookLength * gain;
                }
                field_70159_w += (look.field_72450_a / lookLength * speed - field_70159_w) * 0.1D;
                field_70179_y += (look.field_72449_c / lookLength * speed - field_70179_y) * 0.1D;
            }
            field_70159_w *= 0.99D;
            field_70181_x *= 0.98D;
            field_70179_y *= 0.99D;
            func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
            field_184629_bo++;
            if (field_70122_E) {
                fallFlying = false;
            }
        } else {
            func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
            if (gravity) {
                field_70181_x -= 0.08D;
            }
            field_70181_x *= 0.98D;
            // The same 0.91 is used on the ground as in the air; Minecraft multiplies by the
            // slipperiness of the block below, which gives 0.546 on ordinary blocks, so grounded
            // mobs in the stub keep more speed.
            field_70159_w *= 0.91D;
            field_70179_y *= 0.91D;
        }
        if (!fallFlying) {
            field_184629_bo = 0;
        }
    }

    /** getWaterSlowDown: the drag kept each tick in water. */
    protected float func_189749_co() {
        return 0.8F;
    }

    /** canBreatheUnderwater. */
    public boolean func_70648_aU() {
        return false;
    }

    /** decreaseAirSupply: one less each tick, though respiration may spare it (a level-in-(level + 1) chance). */
    protected int func_70682_h(int air) {
        int respiration = EnchantmentHelper.func_185292_c(this);
        return respiration > 0 && field_70146_Z.nextInt(respiration + 1) > 0 ? air : air - 1;
    }

    // ---- NBT

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        // Attributes, potion effects, equipment and the gliding flag are not saved, though
        // Minecraft writes them all.
        compound.func_74776_a("Health", func_110143_aJ());
        compound.func_74777_a("HurtTime", (short) field_70737_aN);
        compound.func_74777_a("DeathTime", (short) field_70725_aQ);
        compound.func_74776_a("AbsorptionAmount", absorption);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        if (compound.func_150297_b("Health", Constants.NBT.TAG_ANY_NUMERIC)) {
            func_70606_j(compound.func_74760_g("Health"));
        }
        field_70737_aN = compound.func_74765_d("HurtTime");
        field_70725_aQ = compound.func_74765_d("DeathTime");
        absorption = compound.func_74760_g("AbsorptionAmount");
    }
}
