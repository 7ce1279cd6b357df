package com.midezo.backportcore.settings;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Registry and coordinator for settings pages.
 *
 * <p>Mods call {@link #register} with their Forge config classes or
 * {@link #register(String, Configuration, String...)} with a hand-built Configuration before
 * {@link #build()} freezes the page model; registrations after that are ignored.
 */
public final class BackportSettings {

    /** Standard config classes keyed by the owning modid, insertion ordered. */
    private static final Map<String, Class<?>[]> REGISTERED = new LinkedHashMap<>();

    /**
     * Hand-built Configurations by modid. A modid found here gets its page built from this
     * Configuration, and apply() saves it directly instead of syncing through ConfigManager.
     */
    private static final Map<String, Configuration> CONFIGURATIONS = new LinkedHashMap<>();

    /** Top-level categories of each Configuration-backed mod. */
    private static final Map<String, String[]> CATEGORIES = new LinkedHashMap<>();

    /**
     * Hints per modid, then per property path. Only build() reads them, so hints added after
     * build() are stored but never shown.
     */
    private static final Map<String, Map<String, String[]>> HINTS = new LinkedHashMap<>();

    private static final Map<String, SettingsModel.Page> PAGES = new LinkedHashMap<>();

    /** Every entry by its id. */
    private static final Map<String, SettingsModel.Entry> BY_ID = new LinkedHashMap<>();

    /**
     * Set by the first build() and never cleared. From then on both register overloads drop their
     * input; hint() does not check it.
     */
    private static boolean built;

    private BackportSettings() {
    }

    /** Registers a mod's standard Forge config classes. */
    public static synchronized void register(String modid, Class<?>... configClasses) {
        if (built) {
            BackportCore.LOGGER.warn("Settings: {} registered after loading finished; ignored", modid);
            return;
        }
        REGISTERED.put(modid, configClasses);
    }

    /** Registers a hand-built {@code Configuration} with its top-level categories. */
    public static synchronized void register(String modid, Configuration config,
            String... categories) {
        if (built) {
            BackportCore.LOGGER.warn("Settings: {} registered after loading finished; ignored", modid);
            return;
        }
        CONFIGURATIONS.put(modid, config);
        CATEGORIES.put(modid, categories);
    }

    /**
     * Attaches hints to a property path of a mod's page. Takes effect only for mods that
     * register their own {@code Configuration}.
     */
    public static synchronized void hint(String modid, String path, String... hints) {
        Map<String, String[]> m = HINTS.get(modid);
        if (m == null) {
            m = new LinkedHashMap<>();
            HINTS.put(modid, m);
        }
        m.put(path, hints);
    }

    // ------------------------------------------------------------------
    // Model construction
    // ------------------------------------------------------------------

    /**
     * Freezes the model. Idempotent. Pages are created for every loaded family member plus
     * every loaded registered mod.
     */
    public static synchronized void build() {
        if (built) {
            return;
        }
        // Set before any page is built, so a repeated build() returns at once, even if an earlier
        // run threw partway.
        built = true;

        LookFeelPage.prepare();

        Map<String, Class<?>[]> all = new LinkedHashMap<>();
        // Loaded family members come first, in family order, and get a page even if they never
        // registered. An empty class array means the classes are looked up through ConfigManager
        // below.
        for (Family.Member m : Family.MEMBERS) {
            if (Loader.isModLoaded(m.modid)) {
                all.put(m.modid, REGISTERED.containsKey(m.modid)
                        ? REGISTERED.get(m.modid)
                        : new Class[0]);
            }
        }
        // Registered mods outside the family.
        for (Map.Entry<String, Class<?>[]> e : REGISTERED.entrySet()) {
            // Family members already collected keep their family position, even when they also
            // appear in REGISTERED.
            if (!all.containsKey(e.getKey()) && Loader.isModLoaded(e.getKey())) {
                all.put(e.getKey(), e.getValue());
            }
        }
        // Hand-built Configurations of mods not collected above.
        for (String modid : CONFIGURATIONS.keySet()) {
            // The empty array is only a placeholder; the Configuration branch below never reads
            // it.
            if (!all.containsKey(modid) && Loader.isModLoaded(modid)) {
                all.put(modid, new Class[0]);
            }
        }

        for (Map.Entry<String, Class<?>[]> e : all.entrySet()) {
            Configuration cfg = CONFIGURATIONS.get(e.getKey());
            SettingsModel.Page page;
            // A hand-built Configuration takes precedence over config classes registered under the
            // same modid.
            if (cfg != null) {
                Map<String, String[]> hints = HINTS.get(e.getKey());
                page = SettingsModel.build(e.getKey(), cfg, CATEGORIES.get(e.getKey()),
                        hints == null ? new LinkedHashMap<String, String[]>() : hints);
            } else {
                Class<?>[] classes = e.getValue().length > 0
                        ? e.getValue() : ConfigManager.getModConfigClasses(e.getKey());
                page = SettingsModel.build(e.getKey(), classes);
            }
            PAGES.put(e.getKey(), page);
        }

        // Derived pages, registered after the real mods.
        SettingsModel.Page biomes = BiomeWeightsPage.build(PAGES.get("backportcore"));
        if (biomes != null) {
            PAGES.put(BiomeWeightsPage.ID, biomes);
        }

        // Indexed after the biome page has taken its entries out of the core page, so each biome
        // entry is found under the biome page. On a duplicate id, the later page wins.
        for (SettingsModel.Page page : PAGES.values()) {
            for (SettingsModel.Entry entry : page.entries) {
                BY_ID.put(entry.id, entry);
            }
        }

        BackportCore.LOGGER.info("Settings: {} pages, {} settings", PAGES.size(), BY_ID.size());
    }

    static synchronized List<SettingsModel.Page> pages() {
        return new ArrayList<>(PAGES.values());
    }

    public static synchronized SettingsModel.Page page(String modid) {
        return PAGES.get(modid);
    }

    public static synchronized Collection<String> modids() {
        return new ArrayList<>(PAGES.keySet());
    }

    public static synchronized SettingsModel.Entry entry(String id) {
        return BY_ID.get(id);
    }

    // ------------------------------------------------------------------
    // Writing back
    // ------------------------------------------------------------------

    /**
     * Writes back, saves and announces all {@code changes}. Every mutation goes through
     * {@link net.minecraftforge.common.config.Property}. Returns the modids whose settings
     * changed.
     *
     * @param worldRunning passed on to Forge's config changed events
     */
    public static Set<String> apply(Map<SettingsModel.Entry, String[]> changes, boolean worldRunning) {
        Map<String, Boolean> mods = new LinkedHashMap<>();
        for (Map.Entry<SettingsModel.Entry, String[]> c : changes.entrySet()) {
            SettingsModel.Entry e = c.getKey();
            String[] value = c.getValue();
            // Unchanged values are skipped, so a mod with no real change is neither saved nor
            // announced.
            if (SettingsModel.same(value, e.get())) {
                continue;
            }
            String modid = e.group.page.modid;
            if (e.bound != null) {
                // A bound entry writes through its own handle and names the mod to save.
                e.bound.set(value[0].trim());
                // A bound entry may save under another mod than its page. Biome lines name the
                // core mod.
                modid = e.bound.owner();
            } else if (e.type == SettingsModel.Type.LIST) {
                e.property.set(value);
            } else {
                // Numeric text is trimmed; string values are written exactly as given, including
                // surrounding spaces.
                e.property.set(e.type == SettingsModel.Type.INT
                        || e.type == SettingsModel.Type.DOUBLE
                        ? value[0].trim() : value[0]);
            }
            // A mod's restart flag is the OR over all its changed entries; once true it stays
            // true.
            mods.put(modid, Boolean.TRUE.equals(mods.get(modid)) || e.restart);
        }

        for (Map.Entry<String, Boolean> m : mods.entrySet()) {
            String modid = m.getKey();
            try {
                Configuration cfg = CONFIGURATIONS.get(modid);
                if (cfg != null) {
                    if (cfg.hasChanged()) {
                        cfg.save();
                    }
                } else {
                    ConfigManager.sync(modid, Config.Type.INSTANCE);
                }
            } catch (RuntimeException ex) {
                BackportCore.LOGGER.error("Settings: saving {} failed", modid, ex);
            }
            ConfigChangedEvent event = new ConfigChangedEvent.OnConfigChangedEvent(
                    modid, null, worldRunning, m.getValue());
            MinecraftForge.EVENT_BUS.post(event);
            // Denying the first event suppresses the post event for this mod only.
            if (event.getResult() != Event.Result.DENY) {
                MinecraftForge.EVENT_BUS.post(
                        new ConfigChangedEvent.PostConfigChangedEvent(
                                modid, null, worldRunning, m.getValue()));
            }
        }
        return new LinkedHashSet<>(mods.keySet());
    }
}
