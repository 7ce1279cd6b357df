package com.midezo.backportcore.goat;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.creative.CreativePlacement;
import com.midezo.backportcore.util.BackportCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.block.Block;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityEntryBuilder;
import net.minecraftforge.fml.common.registry.EntityRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.Level;

/**
 * Owns the goat entity, registered once for every mod that requests it.
 *
 * <p>When an older backport that registers its own goat is installed, no goat is registered here and
 * saved names are remapped between the namespaces instead.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class Goats {

    /**
     * Mod id of the Caves & Cliffs backport. It wins over the Wild Update backport both in
     * settings() and in choosing the backport to defer to.
     */
    public static final String CAVES_AND_CLIFFS = "cavesandcliffsbackport";

    /**
     * Mod id of the Wild Update backport. It is deferred to only when Caves & Cliffs is not
     * installed at all.
     */
    public static final String WILD_UPDATE = "wildupdatebackport";

    public static final ResourceLocation GOAT = new ResourceLocation("backportcore", "goat");

    /** The goat's network id. */
    public static final int ENTITY_ID = 3;


    /** The goat's registry names in the two backports. */
    public static final ResourceLocation CAVES_AND_CLIFFS_GOAT = new ResourceLocation(CAVES_AND_CLIFFS, "goat");

    public static final ResourceLocation WILD_UPDATE_GOAT = new ResourceLocation(WILD_UPDATE, "goat");

    /** The boat advancement's path, granted in each requester's namespace. */
    public static final String BOAT_ADVANCEMENT = "husbandry/ride_a_boat_with_a_goat";

    /* Each array holds the normal sound at [0] and the screaming one at [1]. */
    static final SoundEvent[] AMBIENT = new SoundEvent[2];
    static final SoundEvent[] DEATH = new SoundEvent[2];
    static final SoundEvent[] EAT = new SoundEvent[2];
    static final SoundEvent[] HURT = new SoundEvent[2];
    static final SoundEvent[] LONG_JUMP = new SoundEvent[2];
    static final SoundEvent[] MILK = new SoundEvent[2];
    static final SoundEvent[] PREPARE_RAM = new SoundEvent[2];
    static final SoundEvent[] RAM_IMPACT = new SoundEvent[2];
    /**
     * Step has no screaming variant, so it is a single event rather than a pair.
     */
    static final SoundEvent STEP;

    /** Every sound's path, so the missing-mappings handler knows which events it may remap. */
    public static final List<String> SOUND_PATHS;

    /**
     * Declared above the static block so it already exists when the pair and sound calls fill it;
     * moving it below would leave it null there.
     */
    private static final List<SoundEvent> SOUNDS = new ArrayList<SoundEvent>();

    /** The requesting mods and their settings, in request order. */
    private static final Map<String, Settings> REQUESTS = new LinkedHashMap<String, Settings>();

    /** The horn-snapping rule, or {@code null} for none. */
    @Nullable
    private static volatile HornSnapping hornSnapping;

    /** Whether the goat is registered here; {@code null} until decided. */
    @Nullable
    private static Boolean wanted;

    /** The modid of the deferred-to backport, when there is one; {@code null} otherwise. */
    @Nullable
    private static String legacy;

    /** Whether {@link #registerEntities} registered the goat. */
    private static boolean registered;


    static {
        // Order here sets the order of SOUNDS, SOUND_PATHS and sound registration.
        pair(AMBIENT, "ambient");
        pair(DEATH, "death");
        pair(EAT, "eat");
        pair(HURT, "hurt");
        pair(LONG_JUMP, "long_jump");
        pair(MILK, "milk");
        pair(PREPARE_RAM, "prepare_ram");
        pair(RAM_IMPACT, "ram_impact");
        STEP = sound("entity.goat.step");

        // Built after every sound exists, so it lists all seventeen paths.
        List<String> paths = new ArrayList<String>();
        for (SoundEvent s : SOUNDS) {
            paths.add(s.getRegistryName().func_110623_a());
        }
        SOUND_PATHS = Collections.unmodifiableList(paths);
    }

    private Goats() {}

    /**
     * The event's id and registry name are the same. Every call appends to SOUNDS, so it belongs
     * only in the static block.
     */
    private static SoundEvent sound(String path) {
        ResourceLocation id = new ResourceLocation("backportcore", path);
        SoundEvent event = new SoundEvent(id);
        event.setRegistryName(id);
        SOUNDS.add(event);
        return event;
    }

    /** Creates the normal and the screaming variant of one sound. */
    private static void pair(final SoundEvent[] into, final String name) {
        // For "ambient" this makes entity.goat.ambient at [0] and entity.goat.screaming.ambient at
        // [1].
        into[0] = sound("entity.goat." + name);
        into[1] = sound("entity.goat.screaming." + name);
    }


    /**
     * Asks for the goat with the given settings.
     *
     * <p>Requests made after the registry events have decided are ignored.
     */
    public static synchronized void request(final String modId, final Settings settings) {
        // Once decide() has run, the registration choice is fixed. A later request would change
        // what settings() returns without changing what was registered.
        if (wanted != null) {
            BackportCore.LOGGER.warn("Goats: {} asked for the goat after the registry events; ignored.",
                    modId);
            return;
        }
        // A repeated mod id replaces its settings but keeps its first place in the order.
        REQUESTS.put(modId, settings);
    }

    /** Sets the horn-snapping rule, or {@code null} to snap nothing. */
    public static void setHornSnapping(@Nullable final HornSnapping rule) {
        // Volatile, so the rule is seen by other threads without taking the lock.
        hornSnapping = rule;
    }

    /** The horn-snapping rule, or {@code null} when none is set. */
    @Nullable
    public static HornSnapping hornSnapping() {
        return hornSnapping;
    }

    /** True only when this jar registered the goat. */
    public static boolean registered() {
        return registered;
    }

    /** Every mod that asked for the goat, in request order. */
    public static synchronized List<String> requesters() {
        // A copy, so callers can iterate it outside the lock and cannot change the requests.
        return new ArrayList<String>(REQUESTS.keySet());
    }

    /**
     * The settings the goat uses.
     *
     * <p>Caves &amp; Cliffs' when it asked, otherwise the first requester's; {@code null} when nobody asked.
     */
    @Nullable
    public static synchronized Settings settings() {
        // Caves & Cliffs takes precedence whatever order the requests came in.
        Settings owner = REQUESTS.get(CAVES_AND_CLIFFS);
        if (owner != null) {
            return owner;
        }
        // The map keeps insertion order, so this is the earliest requester.
        return REQUESTS.isEmpty() ? null : REQUESTS.values().iterator().next();
    }

    /** The older backport to defer to, or {@code null}. */
    @Nullable
    public static synchronized String legacy() {
        // This forces the decision, so requests made after it are ignored.
        decide();
        return legacy;
    }

    /** Whether goats ram; {@code true} when nobody asked for the goat. */
    public static boolean ramming() {
        Settings s = settings();
        return s == null || s.ramming();
    }

    /** A goat sound by registry path, or {@code null}. */
    @Nullable
    public static SoundEvent soundEvent(final String path) {
        // Matches by path only; the namespace is not checked.
        for (SoundEvent s : SOUNDS) {
            if (s.getRegistryName().func_110623_a().equals(path)) {
                return s;
            }
        }
        return null;
    }


    /**
     * Runs its body once, on the first registry event or legacy() call; every later call returns
     * the same answer.
     */
    private static synchronized boolean decide() {
        if (wanted == null) {
            Settings s = settings();
            // Caves & Cliffs is checked first, so it is chosen even when an unrequesting Wild
            // Update is also installed.
            if (Loader.isModLoaded(CAVES_AND_CLIFFS) && !REQUESTS.containsKey(CAVES_AND_CLIFFS)) {
                // An installed backport that did not request the goat registers its own.
                legacy = CAVES_AND_CLIFFS;
            } else if (Loader.isModLoaded(WILD_UPDATE) && !REQUESTS.containsKey(WILD_UPDATE)
                    && !Loader.isModLoaded(CAVES_AND_CLIFFS)) {
                legacy = WILD_UPDATE;
            }
            // The goat is registered only when someone asked, the chosen settings enable it and
            // nothing is deferred to. For example, if both backports ask and Caves & Cliffs
            // disables it, no goat is registered even if Wild Update enables it.
            wanted = s != null && s.enabled() && legacy == null;
            if (legacy != null) {
                BackportCheck.log(Level.INFO, "goat-legacy", "an older " + legacy
                        + " has its own goat, so Backport Core registers none."
                        + " Update it to 1.3.0 or newer for the shared goat.");
            }
        }
        return wanted;
    }


    @SubscribeEvent
    public static void registerSounds(final RegistryEvent.Register<SoundEvent> event) {
        // Sounds are registered only together with the goat, so unused ids never enter the
        // registry.
        if (decide()) {
            event.getRegistry().registerAll(SOUNDS.toArray(new SoundEvent[0]));
        }
    }

    /** Registers the goat at {@link EventPriority#LOWEST}, after the other handlers. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void registerEntities(final RegistryEvent.Register<EntityEntry> event) {
        if (!decide()) {
            return;
        }

        // Tracked within 80 blocks, updated every 3 ticks, with velocity updates sent.
        event.getRegistry().register(EntityEntryBuilder.create()
                .entity(EntityGoat.class)
                .id(GOAT, ENTITY_ID)
                .name("backportcore.goat")
                .tracker(80, 3, true)
                .egg(0xA59B8E, 0x55493E)
                .build());
        // Set only after the entry is registered. target() relies on it to decide whether backport
        // names may be remapped here.
        registered = true;

        CreativePlacement.placeSpawnEgg(GOAT);

        BackportCore.LOGGER.info("Goats: registered {} for {}.", GOAT, requesters());
    }

    /** Remaps goats saved under another namespace onto the goat registered now. */
    @SubscribeEvent
    public static void missingEntities(final RegistryEvent.MissingMappings<EntityEntry> event) {
        for (RegistryEvent.MissingMappings.Mapping<EntityEntry> m : event.getAllMappings()) {
            ResourceLocation to = entityTarget(m.key);
            EntityEntry entry = to == null ? null : ForgeRegistries.ENTITIES.getValue(to);
            // Only an entry registered under exactly the target name is used. Anything else is
            // left unmapped for Forge's usual handling.
            if (entry == null || !to.equals(entry.getRegistryName())) {
                continue;
            }
            m.remap(entry);
            BackportCore.LOGGER.info("Goats: {} is now {}.", m.key, to);
        }
    }

    /** The same remap, for the goat sounds. */
    @SubscribeEvent
    public static void missingSounds(final RegistryEvent.MissingMappings<SoundEvent> event) {
        for (RegistryEvent.MissingMappings.Mapping<SoundEvent> m : event.getAllMappings()) {
            // Sounds not listed in SOUND_PATHS are left alone.
            if (!SOUND_PATHS.contains(m.key.func_110623_a())) {
                continue;
            }
            ResourceLocation to = target(m.key.func_110624_b(), m.key.func_110623_a());
            SoundEvent sound = to == null ? null : ForgeRegistries.SOUND_EVENTS.getValue(to);
            if (sound == null || !to.equals(sound.getRegistryName())) {
                continue;
            }
            m.remap(sound);
        }
    }

    /** The goat's name in the namespace that registers it now, else {@code null}. */
    @Nullable
    static ResourceLocation entityTarget(final ResourceLocation missing) {
        // For example, cavesandcliffsbackport:goat maps to backportcore:goat when the goat is
        // registered here. Any path other than goat gives null.
        return "goat".equals(missing.func_110623_a()) ? target(missing.func_110624_b(), "goat") : null;
    }

    /**
     * A missing name mapped onto the namespace that registers it now, else {@code null}.
     *
     * <p>Backport names map to Core when Core registered the goat; Core names map to the deferred-to
     * backport when there is one.
     */
    @Nullable
    private static ResourceLocation target(final String namespace, final String path) {
        if (CAVES_AND_CLIFFS.equals(namespace) || WILD_UPDATE.equals(namespace)) {
            // Remapping is one-way. Backport names move to Core only if Core holds the goat.
            return registered ? new ResourceLocation("backportcore", path) : null;
        }
        if ("backportcore".equals(namespace)) {
            // Calling legacy() may run decide() if it has not run yet.
            String older = legacy();
            return older == null ? null : new ResourceLocation(older, path);
        }
        return null;
    }


    /** Adds the goat's spawns to the configured biomes. */
    public static void init() {
        Settings s = settings();
        // Does nothing unless the goat was registered here and the weight is positive. It must run
        // after registerEntities.
        if (!registered || s == null || s.spawnWeight() <= 0) {
            return;
        }

        List<Biome> biomes = new ArrayList<Biome>();
        for (String name : s.spawnBiomes()) {
            // Trimmed so that lists written with spaces still match. A name with no namespace
            // resolves to minecraft.
            ResourceLocation id = new ResourceLocation(name.trim());
            Biome biome = ForgeRegistries.BIOMES.getValue(id);
            // The registry name is compared too, so only the named biome counts.
            if (biome == null || !id.equals(biome.getRegistryName())) {
                BackportCore.LOGGER.warn("Goats: no biome named {}; skipped.", name);
                continue;
            }
            biomes.add(biome);
        }
        // With no valid biome, no spawn is added, but the count is still logged.
        if (!biomes.isEmpty()) {
            // Spawns in groups of one to three.
            EntityRegistry.addSpawn(EntityGoat.class, s.spawnWeight(), 1, 3, EnumCreatureType.CREATURE,
                    biomes.toArray(new Biome[0]));
        }
        BackportCore.LOGGER.info("Goats spawn in {} biomes.", biomes.size());
    }


    /**
     * Grants the boat advancement in every requester's namespace where it exists.
     *
     * <p>Fake players get nothing.
     */
    static void grantBoat(final net.minecraft.entity.player.EntityPlayer player) {
        // A fake player is also an EntityPlayerMP, so it needs its own check.
        if (!(player instanceof net.minecraft.entity.player.EntityPlayerMP)
                || player instanceof net.minecraftforge.common.util.FakePlayer) {
            return;
        }
        MinecraftServer server = player.func_184102_h();
        if (server == null) {
            return;
        }
        for (String mod : requesters()) {
            // A requester without this advancement is skipped. When it exists, the criterion named
            // "code" is granted.
            Advancement adv = server.func_191949_aK()
                    .func_192778_a(new ResourceLocation(mod, BOAT_ADVANCEMENT));
            if (adv != null) {
                ((net.minecraft.entity.player.EntityPlayerMP) player)
                        .func_192039_O().func_192750_a(adv, "code");
            }
        }
    }


    /**
     * A block by id, if that mod is installed.
     *
     * <p>Air is refused, as is a block registered under another name.
     */
    @Nullable
    static Block block(final String namespace, final String path) {
        ResourceLocation id = new ResourceLocation(namespace, path);
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        // Requiring the exact registry name keeps a lookup from returning a block that was not
        // asked for.
        return block != null && block != Blocks.field_150350_a && id.equals(block.getRegistryName()) ? block : null;
    }

    /** Whether this block is a honey block, Buzzy Bees' or Core's own. */
    static boolean isHoney(final Block block) {
        // Air never counts as honey.
        if (block == Blocks.field_150350_a) {
            return false;
        }
        // Looked up again on every call, so it returns null when Buzzy Bees is absent.
        Block buzzyHoney = block("buzzybeesbackport", "honey_block");
        if (block == buzzyHoney) {
            return true;
        }
        return block == com.midezo.backportcore.supply.SuppliedBlocks.block("honey_block");
    }

    /** The rule for goats snapping their horns. */
    public interface HornSnapping {
        /** Whether ramming this block snaps a horn. */
        boolean snapsHorn(net.minecraft.block.state.IBlockState block);

        boolean hornsOn();

        void dropHorn(EntityGoat goat, boolean broken);

        /** The sound of a horn breaking, or {@code null}. */
        @Nullable
        SoundEvent hornBreak();
    }

    /**
     * The requesting mod's goat options. A spawn weight of zero or less adds no spawns. Biome
     * entries are resource names.
     */
    public interface Settings {

        boolean enabled();

        int spawnWeight();

        String[] spawnBiomes();

        /** Whether goats ram. */
        boolean ramming();
    }
}
