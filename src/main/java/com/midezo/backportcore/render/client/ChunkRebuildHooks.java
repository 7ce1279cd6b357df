package com.midezo.backportcore.render.client;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.CycleOption;
import com.midezo.backportcore.presentation.option.OptionStore;

import java.util.Locale;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Hooks deciding how chunk section rebuilds are prioritized. The mode comes from the
 * "prioritize chunk updates" option when it is shown, otherwise from the config; the option and
 * the config follow each other.
 */
@SideOnly(Side.CLIENT)
public final class ChunkRebuildHooks {

  /** A squared distance no section is within, so none counts as nearby. */
  private static final double NEVER = -1.0D;

  private ChunkRebuildHooks() {
  }

  /**
   * @param vanilla the vanilla squared distance
   * @return {@code vanilla} in the NEARBY mode, otherwise a distance no section qualifies for
   */
  public static double nearbyDistanceSq(double vanilla) {
    return mode() == CoreConfig.BlockUpdates.NEARBY ? vanilla : NEVER;
  }

  /**
   * @param playerChanged whether the player caused the change
   * @return whether the section is rebuilt immediately
   */
  public static boolean needsImmediateUpdate(boolean playerChanged) {
    // In NONE mode, even changes made by the player are not rebuilt immediately.
    return playerChanged && mode() != CoreConfig.BlockUpdates.NONE;
  }

  /** The active mode: the option's value when shown, otherwise the config's. */
  public static CoreConfig.BlockUpdates mode() {
    final CycleOption option = Presentation.PRIORITIZE_CHUNK_UPDATES;
    return option.isShown() ? fromOption(option.get()) : CoreConfig.rendering.blockUpdates;
  }

  static CoreConfig.BlockUpdates fromOption(String value) {
    // Option values are the lowercase enum names. Any other string makes valueOf throw
    // IllegalArgumentException.
    return CoreConfig.BlockUpdates.valueOf(value.toUpperCase(Locale.ROOT));
  }

  static String toOption(CoreConfig.BlockUpdates mode) {
    return mode.name().toLowerCase(Locale.ROOT);
  }

  /**
   * Seeds the option from the config if it has no stored value, writes option changes back to
   * the config, and registers {@link ConfigFollower}.
   */
  public static void initOption() {
    final CycleOption option = Presentation.PRIORITIZE_CHUNK_UPDATES;
    // A stored option value wins over the config. Seeding happens before the listener below is
    // added, so it does not write back to the config.
    if (OptionStore.get(option.id()) == null) {
      option.set(toOption(CoreConfig.rendering.blockUpdates));
    }
    option.onChange(value -> {
      final CoreConfig.BlockUpdates mode = fromOption(value);
      // Only real changes reach the config. Together with the equality check in ConfigFollower,
      // this stops the option and the config from updating each other in a loop.
      if (CoreConfig.rendering.blockUpdates != mode) {
        CoreConfig.rendering.blockUpdates = mode;
        ConfigManager.sync("backportcore", Config.Type.INSTANCE);
      }
    });
    MinecraftForge.EVENT_BUS.register(new ConfigFollower());
  }

  /** Updates the option when the config changes. */
  public static final class ConfigFollower {

    /**
     * Runs after normal-priority handlers of the same event, so the config fields read here are
     * the values those handlers left behind.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent event) {
      // Events for other mods' configs are ignored.
      if ("backportcore".equals(event.getModID())) {
        final String want = toOption(CoreConfig.rendering.blockUpdates);
        if (!want.equals(Presentation.PRIORITIZE_CHUNK_UPDATES.get())) {
          Presentation.PRIORITIZE_CHUNK_UPDATES.set(want);
        }
      }
    }
  }
}
