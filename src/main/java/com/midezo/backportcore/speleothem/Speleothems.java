/*
 * Hooks the speleothem feature into Forge. preInit registers a SpeleothemEvents instance on the
 * event bus. registerEntities is static because this class is an automatic bus subscriber for mod
 * id "backportcore", and it registers the falling speleothem entity.
 */
package com.midezo.backportcore.speleothem;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityEntryBuilder;

@Mod.EventBusSubscriber(modid = "backportcore")
public final class Speleothems {

  private Speleothems() {
  }

  public static void preInit() {
    MinecraftForge.EVENT_BUS.register(new SpeleothemEvents());
  }

  @SuppressWarnings("null")
  @SubscribeEvent
  public static void registerEntities(final RegistryEvent.Register<EntityEntry> event) {
    // The entity gets network id 2, tracking range 10, an update every 20 ticks, and velocity
    // updates turned on.
    event.getRegistry().register(EntityEntryBuilder.create()
        .entity(EntityFallingSpeleothem.class)
        .id(new ResourceLocation("backportcore", "falling_speleothem"), 2)
        .name("backportcore.falling_speleothem")
        .tracker(10, 20, true)
        .build());
  }
}
