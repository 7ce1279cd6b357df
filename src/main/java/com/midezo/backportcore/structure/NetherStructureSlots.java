package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenNetherBridge;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Fortresses and bastions share one slot grid: each grid region has a single attempted chunk,
 * and a roll decides which of the two structures that chunk gets.
 */
public final class NetherStructureSlots {

    public enum Slot { NONE, FORTRESS, BASTION }

    /** Decides whether a rolled slot may start in the given chunk. */
    @FunctionalInterface
    public interface BiomeRule {
        boolean allows(World world, int chunkX, int chunkZ, Slot slot);
    }

    /** The default rule: bastions stay out of {@code basalt_deltas}, everything else is allowed. */
    public static final BiomeRule VANILLA_1_16_5 = (world, chunkX, chunkZ, slot) -> {
        if (slot != Slot.BASTION) {
            return true;
        }
        // The biome is sampled at the centre block of the chunk at y 0. For example, chunk 3
        // samples x 56, because 3 << 4 is 48 and 8 is added.
        Biome biome = world.func_72959_q().func_180631_a(new BlockPos((chunkX << 4) + 8, 0, (chunkZ << 4) + 8));
        // A missing biome or registry name counts as allowed, so only a biome known to be
        // basalt_deltas blocks a bastion.
        return biome == null || biome.getRegistryName() == null || !"basalt_deltas".equals(biome.getRegistryName().func_110623_a());
    };

    /**
     * Fortresses and bastions both use the nether bridge grid, so each region's single attempted
     * chunk is shared between them.
     */
    private static final ScatteredPlacement GRID = VanillaPlacements.V1_16_5.NETHER_BRIDGE;

    /** A slot is a fortress when {@code nextInt(ROLL)} is below this, a bastion otherwise. */
    private static final int FORTRESS_BELOW = 2;

    /**
     * With FORTRESS_BELOW 2, rolls 0 and 1 give a fortress and rolls 2 to 4 give a bastion, a
     * split of 2 in 5 against 3 in 5.
     */
    private static final int ROLL = 5;

    /**
     * This stays null until install runs. Until then startAt falls back to VANILLA_1_16_5, and
     * Events changes nothing.
     */
    @Nullable
    private static volatile BiomeRule rule;

    /**
     * This is only read and written inside the synchronized install, so the subscriber is
     * registered at most once.
     */
    private static volatile boolean registered;

    /** True once the vanilla fortress generator has been replaced by a {@link SharedFortress}. */
    private static volatile boolean fortressRuleActive;

    /** The {@link SharedFortress} each world generates its fortresses with. */
    private static final Map<World, SharedFortress> FORTRESSES = new WeakHashMap<>();

    private NetherStructureSlots() {
    }

    /** Sets the biome rule and registers the event subscriber once. */
    public static synchronized void install(BiomeRule biomes) {
        // Calling install again replaces the rule but does not register a second subscriber.
        rule = biomes;
        if (!registered) {
            registered = true;
            Events events = new Events();
            MinecraftForge.TERRAIN_GEN_BUS.register(events);
            MinecraftForge.EVENT_BUS.register(events);
        }
    }

    public static boolean installed() {
        return rule != null;
    }

    public static boolean fortressRuleActive() {
        return fortressRuleActive;
    }

    /** What the slot containing {@code chunkX,chunkZ} builds there, or {@link Slot#NONE} when this
     * chunk is not the slot's attempted chunk. No biome rule is applied. */
    public static Slot roll(long worldSeed, int chunkX, int chunkZ) {
        int range = GRID.spacing() - GRID.separation();
        // Floor division puts chunk -1 in slot -1 and not in slot 0.
        int slotX = Math.floorDiv(chunkX, GRID.spacing());
        int slotZ = Math.floorDiv(chunkZ, GRID.spacing());
        // The draws must stay in this order (x offset, z offset, then the roll), or the result
        // stops being reproducible for the same seed.
        Random random = StructureRandoms.region(worldSeed, slotX, slotZ, GRID.salt());
        int chosenX = slotX * GRID.spacing() + random.nextInt(range);
        int chosenZ = slotZ * GRID.spacing() + random.nextInt(range);
        if (chosenX != chunkX || chosenZ != chunkZ) {
            return Slot.NONE;
        }
        // The roll is the third draw from the region random, taken after both offsets.
        return random.nextInt(ROLL) < FORTRESS_BELOW ? Slot.FORTRESS : Slot.BASTION;
    }

    /** The slot this chunk starts, with the installed biome rule (or the default one) applied. */
    public static Slot startAt(World world, int chunkX, int chunkZ) {
        Slot slot = roll(world.func_72905_C(), chunkX, chunkZ);
        if (slot == Slot.NONE) {
            return slot;
        }
        // The volatile rule is read once, so the null check and the call see the same rule.
        BiomeRule biomes = rule == null ? VANILLA_1_16_5 : rule;
        return biomes.allows(world, chunkX, chunkZ, slot) ? slot : Slot.NONE;
    }

    /** Whether a fortress starts in the chunk, asked of the generator the world uses. */
    public static boolean fortressStartsAt(World world, int chunkX, int chunkZ) {
        SharedFortress fortress;
        // WeakHashMap is not thread-safe, so every access is synchronized on the map. An entry
        // goes away when its world unloads.
        synchronized (FORTRESSES) {
            fortress = FORTRESSES.get(world);
        }
        return fortress != null && fortress.startsAt(chunkX, chunkZ);
    }

    /** Whether a {@link SharedFortress} generates this world's fortresses. */
    public static boolean drives(World world) {
        synchronized (FORTRESSES) {
            return FORTRESSES.containsKey(world);
        }
    }

    /** The fortress the world already decided on this chunk, if any. */
    @Nullable
    public static StructureStart savedFortress(World world, int chunkX, int chunkZ) {
        SharedFortress fortress;
        synchronized (FORTRESSES) {
            fortress = FORTRESSES.get(world);
        }
        return fortress == null ? null : fortress.saved(chunkX, chunkZ);
    }

    public static final class Events {

        Events() {
        }

        /** Drops the generator of an unloaded world, since the generator holds that world. */
        @SubscribeEvent
        public void onUnload(WorldEvent.Unload event) {
            synchronized (FORTRESSES) {
                FORTRESSES.remove(event.getWorld());
            }
        }

        /** Replaces the plain vanilla fortress generator with a {@link SharedFortress}; a generator
         * another mod put in its place is left alone. */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onMapGen(InitMapGenEvent event) {
            // Nothing is replaced until a rule has been installed.
            if (event.getType() != InitMapGenEvent.EventType.NETHER_BRIDGE || rule == null) {
                return;
            }
            // This compares the exact class and not instanceof, so a subclass another mod supplied
            // is kept.
            if (event.getNewGen() != null && event.getNewGen().getClass() == MapGenNetherBridge.class) {
                event.setNewGen(new SharedFortress());
                // Once set, this is never cleared.
                fortressRuleActive = true;
                return;
            }
            // If a SharedFortress is already in place, no warning is logged.
            if (!(event.getNewGen() instanceof SharedFortress)) {
                BackportCore.LOGGER.warn("Another mod replaced the nether fortress generator ({}), so "
                        + "fortresses keep its placement and do not share slots with bastions.",
                    event.getNewGen() == null ? "none" : event.getNewGen().getClass().getName());
            }
        }
    }

    /** The vanilla fortress generator with its start test replaced by the slot rule; it remembers
     * the world it generates for. */
    static final class SharedFortress extends MapGenNetherBridge {

        @Override
        public void func_186125_a(World world, int x, int z, @Nullable ChunkPrimer primer) {
            // Both entry points record the world. Until one of them runs, fortressStartsAt, drives
            // and savedFortress find nothing for that world.
            remember(world);
            super.func_186125_a(world, x, z, primer);
        }

        @Override
        public synchronized boolean func_175794_a(World world, Random random, ChunkPos chunk) {
            remember(world);
            return super.func_175794_a(world, random, chunk);
        }

        private void remember(World world) {
            synchronized (FORTRESSES) {
                // This writes only on change. A newer generator for the same world replaces the
                // older one.
                if (FORTRESSES.get(world) != this) {
                    FORTRESSES.put(world, this);
                }
            }
        }

        @Override
        protected boolean func_75047_a(int chunkX, int chunkZ) {
            return startAt(field_75039_c, chunkX, chunkZ) == Slot.FORTRESS;
        }

        @Override
        protected StructureStart func_75049_b(int chunkX, int chunkZ) {
            return new MapGenNetherBridge.Start(field_75039_c,
                StructureRandoms.start(field_75039_c.func_72905_C(), chunkX, chunkZ), chunkX, chunkZ);
        }

        boolean startsAt(int chunkX, int chunkZ) {
            // A start the world has already saved counts even when the slot rule would now say no.
            return saved(chunkX, chunkZ) != null || func_75047_a(chunkX, chunkZ);
        }

        /** The start the world already decided on this chunk, if it has. */
        @Nullable
        StructureStart saved(int chunkX, int chunkZ) {
            // This is null before the generator has been handed a world.
            if (field_75039_c == null) {
                return null;
            }
            // The saved starts are loaded before the lookup.
            func_143027_a(field_75039_c);
            return field_75053_d.get(ChunkPos.func_77272_a(chunkX, chunkZ));
        }
    }
}
