/*
 * Forge event handlers that apply the added attributes. Living entities get the attributes at
 * construction. Every living tick refreshes scale and step, and for players keeps creative range
 * bonuses and a mirrored reach modifier in sync. Jumps, falls and block-breaking speed are
 * adjusted from attribute values. `AttributeHooks.resetEyes` runs at the start of each server and
 * client tick.
 */
package com.midezo.backportcore.attribute;

import java.util.UUID;

import net.minecraft.block.material.Material;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

final class AttributeEvents {
    /**
     * Name-based UUIDs give each managed modifier a fixed id, so later ticks can find, compare and
     * remove the same modifier.
     */
    static final UUID CREATIVE_BLOCK = UUID.nameUUIDFromBytes("minecraft:creative_mode_block_range".getBytes());
    static final UUID CREATIVE_ENTITY = UUID.nameUUIDFromBytes("minecraft:creative_mode_entity_range".getBytes());
    static final UUID FORGE_REACH = UUID.nameUUIDFromBytes("backportcore:block_interaction_range".getBytes());

    @SubscribeEvent
    public void constructing(EntityEvent.EntityConstructing event) {
        if (event.getEntity() instanceof EntityLivingBase) {
            CoreAttributes.addTo((EntityLivingBase) event.getEntity());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void livingTick(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        AttributeHooks.refreshScale(entity);
        AttributeHooks.step(entity);
        if (entity instanceof EntityPlayer) {
            ranges((EntityPlayer) entity);
        }
    }

    /**
     * First sets the creative bonuses, then works out how far block range differs from the
     * attribute default, ignoring the creative bonus. That difference is mirrored onto
     * `EntityPlayer.REACH_DISTANCE` as an operation-0 modifier. With no other changes, a creative
     * player's range is default + 0.5, giving a change of 0 and no modifier. Base changes count
     * too, since the default is subtracted rather than the base.
     */
    static void ranges(EntityPlayer player) {
        boolean creative = player.field_71075_bZ.field_75098_d;
        IAttributeInstance block = player.func_110148_a(CoreAttributes.BLOCK_INTERACTION_RANGE);
        IAttributeInstance entity = player.func_110148_a(CoreAttributes.ENTITY_INTERACTION_RANGE);
        if (block == null || entity == null) {
            return;
        }
        bonus(block, CREATIVE_BLOCK, "minecraft:creative_mode_block_range", 0.5D, creative);
        bonus(entity, CREATIVE_ENTITY, "minecraft:creative_mode_entity_range", 2.0D, creative);
        double change = block.func_111126_e()
            - (block.func_111127_a(CREATIVE_BLOCK) != null ? 0.5D : 0.0D)
            - CoreAttributes.BLOCK_INTERACTION_RANGE.func_111110_b();
        IAttributeInstance forge = player.func_110148_a(EntityPlayer.REACH_DISTANCE);
        if (forge == null) {
            return;
        }
        AttributeModifier now = forge.func_111127_a(FORGE_REACH);
        // An existing modifier with the same amount is left alone, so a steady state does no
        // remove-and-add work each tick.
        if (now != null && now.func_111164_d() == change) {
            return;
        }
        if (now != null) {
            forge.func_188479_b(FORGE_REACH);
        }
        // A change of 0 leaves the player with no mirrored modifier at all.
        if (change != 0.0D) {
            forge.func_111121_a(new AttributeModifier(FORGE_REACH, "minecraft:block_interaction_range", change, 0)
                .func_111168_a(false));
        }
    }

    /**
     * Adds or removes the fixed-id modifier only when presence differs from `on`, so repeated
     * calls are idempotent.
     */
    private static void bonus(IAttributeInstance instance, UUID id, String name, double amount, boolean on) {
        boolean has = instance.func_111127_a(id) != null;
        if (on && !has) {
            instance.func_111121_a(new AttributeModifier(id, name, amount, 0).func_111168_a(false));
        } else if (!on && has) {
            instance.func_188479_b(id);
        }
    }

    @SubscribeEvent
    public void jump(LivingEvent.LivingJumpEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        // `AbstractHorse` entities are left unchanged.
        if (entity instanceof AbstractHorse) {
            return;
        }
        IAttributeInstance i = entity.func_110140_aT().func_111151_a(CoreAttributes.JUMP_STRENGTH);
        if (i == null) {
            return;
        }
        double strength = i.func_111126_e();
        if (strength == CoreAttributes.JUMP_STRENGTH.func_111110_b()) {
            return;
        }
        // With effect `field_76430_j` at amplifier a, the boost is (a + 1) * 0.1, so amplifier 0
        // gives 0.1.
        double boost = entity.func_70644_a(MobEffects.field_76430_j)
            ? (entity.func_70660_b(MobEffects.field_76430_j).func_76458_c() + 1) * 0.1F : 0.0D;
        // A strength that, together with the boost, is at most 1.0E-5 cancels the jump:
        // `field_70181_x` is zeroed and `field_70160_al` cleared.
        if (strength + boost <= 1.0E-5D) {
            entity.field_70181_x = 0.0D;
            entity.field_70160_al = false;
            return;
        }
        // Adds only the difference from the default. A strength 0.2 above the default adds 0.2 to
        // `field_70181_x`.
        entity.field_70181_x += strength - CoreAttributes.JUMP_STRENGTH.func_111110_b();
    }

    @SubscribeEvent
    public void fall(LivingFallEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        IAttributeInstance safe = entity.func_110140_aT().func_111151_a(CoreAttributes.SAFE_FALL_DISTANCE);
        IAttributeInstance times = entity.func_110140_aT().func_111151_a(CoreAttributes.FALL_DAMAGE_MULTIPLIER);
        if (safe != null) {
            // Raising safe distance above the native base shortens the effective fall. If the
            // value is 2 above, a 10-block fall is reported as 8.
            double extra = safe.func_111126_e() - AttributeHooks.nativeBase(entity, CoreAttributes.SAFE_FALL_DISTANCE);
            if (extra != 0.0D) {
                event.setDistance((float) (event.getDistance() - extra));
            }
        }
        if (times != null) {
            double nativeBase = AttributeHooks.nativeBase(entity, CoreAttributes.FALL_DAMAGE_MULTIPLIER);
            double m = times.func_111126_e();
            if (m != nativeBase) {
                // Scales by the ratio to the native base rather than replacing the multiplier.
                // With a native base of 1 and a value of 0.5, the incoming multiplier is halved.
                event.setDamageMultiplier((float) (event.getDamageMultiplier() * m / nativeBase));
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void breakSpeed(PlayerEvent.BreakSpeed event) {
        EntityPlayer player = event.getEntityPlayer();
        double efficiency = CoreAttributes.value(player, CoreAttributes.MINING_EFFICIENCY);
        double submerged = CoreAttributes.value(player, CoreAttributes.SUBMERGED_MINING_SPEED);
        double times = CoreAttributes.value(player, CoreAttributes.BLOCK_BREAK_SPEED);
        // Skips all work when efficiency, submerged speed and break speed are at their neutral
        // values.
        if (efficiency == 0.0D
            && submerged == CoreAttributes.SUBMERGED_MINING_SPEED.func_111110_b()
            && times == 1.0D) {
            return;
        }
        boolean underWater = player.func_70055_a(Material.field_151586_h);
        boolean aqua = EnchantmentHelper.func_185287_i(player);
        // Divides out the 0.2 water factor assumed in the incoming speed when under water and not
        // `aqua`, then applies the attribute's own factor. For example, an incoming speed of 1.0
        // with submerged 0.5 and times 1 becomes 1.0 / 0.2 * 0.5 = 2.5. When `aqua` is true, the
        // factor is submerged * 5.
        double vanillaWater = underWater && !aqua ? 0.2D : 1.0D;
        double water = !underWater ? 1.0D : aqua ? submerged * 5.0D : submerged;
        double speed = event.getNewSpeed() / vanillaWater * water * times;
        // The efficiency bonus applies only when the inventory's `func_184438_a` speed for the
        // state exceeds 1.
        if (efficiency != 0.0D && player.field_71071_by.func_184438_a(event.getState()) > 1.0F) {
            double extra = efficiency;
            if (player.func_70644_a(MobEffects.field_76422_e)) {
                // Effect `field_76422_e` at amplifier a multiplies the bonus by 1 + (a + 1) * 0.2.
                extra *= 1.0F + (player.func_70660_b(MobEffects.field_76422_e).func_76458_c() + 1) * 0.2F;
            }
            if (player.func_70644_a(MobEffects.field_76419_f)) {
                // Effect `field_76419_f` scales the bonus by a constant chosen by amplifier.
                // Amplifiers 3 and above share the last constant.
                switch (player.func_70660_b(MobEffects.field_76419_f).func_76458_c()) {
                    case 0:
                        extra *= 0.30000001192092896D;
                        break;
                    case 1:
                        extra *= 0.09000000357627869D;
                        break;
                    case 2:
                        extra *= 0.0027000000700354576D;
                        break;
                    default:
                        extra *= 0.0008099999977275729D;
                        break;
                }
            }
            // When `field_70122_E` is false, the bonus is divided by 5.
            if (!player.field_70122_E) {
                extra /= 5.0D;
            }
            speed += extra * water * times;
        }
        // Clamps the result at zero so a negative attribute value cannot yield a negative speed.
        event.setNewSpeed((float) Math.max(0.0D, speed));
    }

    @SubscribeEvent
    public void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            AttributeHooks.resetEyes();
        }
    }

    @SubscribeEvent
    public void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            AttributeHooks.resetEyes();
        }
    }
}
