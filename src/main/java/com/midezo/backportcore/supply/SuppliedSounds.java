package com.midezo.backportcore.supply;

import com.midezo.backportcore.BackportCore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.block.SoundType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * The sound types and sound events of the supplied blocks, read from
 * sounds.txt and events.txt in the jar. Every event named there is
 * registered under this mod's id.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class SuppliedSounds {
  /** Sound type by modern name. */
  private static Map<String, SoundType> types;

  /** Every event made so far, by name, so each is registered once. */
  @Nonnull private static final Map<String, SoundEvent> EVENTS = new LinkedHashMap<>();

  private SuppliedSounds() {}

  /** @return the sound type for this modern name; null when the table has none */
  @Nullable
  public static synchronized SoundType type(@Nonnull String modernName) {
    // Loaded on first use; type, sound and register can each start it.
    if (types == null) {
      load();
    }
    return types.get(modernName);
  }

  private static void load() {
    // Set before reading, so a failed read is not retried and type then returns null.
    types = new HashMap<>();
    try (InputStream in = SuppliedSounds.class
        .getResourceAsStream("/assets/backportcore/supplied/sounds.txt")) {
      if (in == null) {
        return;
      }
      BufferedReader r =
          new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = r.readLine()) != null) {
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split("\t");
        // Rows with fewer than eight fields are skipped.
        if (f.length < 8) {
          continue;
        }
        // Fields are the name, volume, pitch, then the break, step, place, hit and fall events. A
        // number that does not parse ends the read of this file, and later rows are lost.
        types.put(f[0], new SoundType(Float.parseFloat(f[1]), Float.parseFloat(f[2]),
            event(f[3]), event(f[4]), event(f[5]), event(f[6]), event(f[7])));
      }
    } catch (Exception e) {
      BackportCore.LOGGER.error("Could not read the supplied blocks' sound types.", e);
    }
    // Read even when sounds.txt failed, so the listed events are still made.
    try (InputStream in = SuppliedSounds.class
        .getResourceAsStream("/assets/backportcore/supplied/events.txt")) {
      if (in == null) {
        return;
      }
      BufferedReader r =
          new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = r.readLine()) != null) {
        if (!line.isEmpty() && !line.startsWith("#")) {
          // makes each listed event, so it gets registered.
          event(line.trim());
        }
      }
    } catch (Exception e) {
      BackportCore.LOGGER.error("Could not read the supplied blocks' sound events.", e);
    }
  }

  /** @return the event registered under this mod's id for this modern name */
  @Nonnull
  public static synchronized SoundEvent sound(@Nonnull String modernName) {
    if (types == null) {
      load();
    }
    // An event is made for any name, listed or not. One first made after the register event is not
    // registered by it.
    return event(modernName);
  }

  @Nonnull
  private static SoundEvent event(@Nonnull String name) {
    SoundEvent e = EVENTS.get(name);
    if (e == null) {
      ResourceLocation rl = new ResourceLocation("backportcore", name);
      e = new SoundEvent(rl).setRegistryName(rl);
      EVENTS.put(name, e);
    }
    return e;
  }

  /** Registers every event made. */
  @SubscribeEvent
  public static synchronized void register(
      @Nonnull RegistryEvent.Register<SoundEvent> event) {
    // Loaded first, so every event the files name exists before the loop.
    if (types == null) {
      load();
    }
    for (SoundEvent e : EVENTS.values()) {
      event.getRegistry().register(e);
    }
  }
}
