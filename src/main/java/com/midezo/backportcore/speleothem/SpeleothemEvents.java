/*
 * Defines two damage sources and handlers that reshape stalagmite and falling-stalactite damage.
 * impale sets the static impaling flag around an entity's func_180430_e call. While the flag is
 * up, onAttack cancels any attack with source field_76379_h and replays it as STALAGMITE for the
 * same amount. onHurt then scales STALAGMITE damage by Feather Falling levels, and it trades
 * FALLING_STALACTITE damage for helmet wear. onProjectile breaks a speleothem block struck by a
 * trident-named projectile moving faster than 0.6.
 */
package com.midezo.backportcore.speleothem;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Enchantments;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class SpeleothemEvents {

  @SuppressWarnings("null")
  public static final DamageSource STALAGMITE = new DamageSource("stalagmite").func_76348_h();
  @SuppressWarnings("null")
  public static final DamageSource FALLING_STALACTITE = new DamageSource("fallingStalactite");

  /**
   * This static flag is shared by every caller; impale saves and restores the old value, so nested
   * calls leave the outer one intact.
   */
  private static boolean impaling;

  static void impale(final Entity entity, final float distance, final float multiplier) {
    final boolean was = impaling;
    impaling = true;
    try {
      entity.func_180430_e(distance, multiplier);
    } finally {
      impaling = was;
    }
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public void onAttack(final LivingAttackEvent event) {
    if (impaling && event.getSource() == DamageSource.field_76379_h) {
      event.setCanceled(true);
      // The flag is lowered while the replacement attack runs, so no nested field_76379_h attack
      // is converted again. It is raised afterwards because the code is still inside impale.
      impaling = false;
      try {
        event.getEntityLiving().func_70097_a(STALAGMITE, event.getAmount());
      } finally {
        impaling = true;
      }
    }
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public void onHurt(final LivingHurtEvent event) {
    final EntityLivingBase entity = event.getEntityLiving();
    if (event.getSource() == STALAGMITE) {
      // Each armor piece adds 3 per Feather Falling level; level-4 boots give 12.
      int featherFalling = 0;
      for (final ItemStack armor : entity.func_184193_aE()) {
        featherFalling += 3 * EnchantmentHelper.func_77506_a(Enchantments.field_180309_e, armor);
      }
      if (featherFalling > 0) {
        // The ratio swaps the existing protection for a higher one. For example, with have 5 and
        // featherFalling 12, want is 17, and the damage is multiplied by (1 - 0.68) / (1 - 0.2) =
        // 0.4. Both values are capped at 20.
        final int have = Math.min(20,
            Math.max(0, EnchantmentHelper.func_77508_a(entity.func_184193_aE(), STALAGMITE)));
        final int want = Math.min(20, have + featherFalling);
        event.setAmount(event.getAmount() * (1 - want / 25f) / (1 - have / 25f));
      }
    } else if (event.getSource() == FALLING_STALACTITE) {
      final ItemStack helmet = entity.func_184582_a(EntityEquipmentSlot.HEAD);
      if (!helmet.func_190926_b()) {
        final float amount = event.getAmount();
        // The helmet takes amount * 4 plus a random part below amount * 2, truncated; an amount of
        // 3 costs 12 to 17 durability. The wearer then takes 75% of the damage.
        helmet.func_77972_a((int) (amount * 4 + entity.func_70681_au().nextFloat() * amount * 2), entity);
        event.setAmount(amount * 0.75f);
      }
    }
  }

  @SuppressWarnings("null")
  @SubscribeEvent
  public void onProjectile(final ProjectileImpactEvent event) {
    final RayTraceResult hit = event.getRayTraceResult();
    final Entity projectile = event.getEntity();
    // Only block hits on the server side are handled.
    if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK || projectile == null || projectile.field_70170_p.field_72995_K) {
      return;
    }
    final BlockPos pos = hit.func_178782_a();
    if (!BlockSpeleothem.isSpeleothem(projectile.field_70170_p.func_180495_p(pos))) {
      return;
    }
    final ResourceLocation id = EntityList.func_191301_a(projectile);
    final double speed = Math.sqrt(
        projectile.field_70159_w * projectile.field_70159_w +
            projectile.field_70181_x * projectile.field_70181_x +
            projectile.field_70179_y * projectile.field_70179_y);
    // The projectile's registry path must contain "trident", and its speed must be over 0.6. The
    // block is then passed to func_175655_b with true.
    if (id != null && id.func_110623_a().contains("trident") && speed > 0.6) {
      projectile.field_70170_p.func_175655_b(pos, true);
    }
  }
}
