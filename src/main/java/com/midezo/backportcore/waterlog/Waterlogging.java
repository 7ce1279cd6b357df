package com.midezo.backportcore.waterlog;

import com.midezo.backportcore.BackportCore;

import net.minecraft.block.material.Material;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * Waterlogging through whatever this setup offers, the rest of the backports
 * talk to this class and never to a backend directly: Fluidlogged API when it
 * is present, <b>Backport Core's own waterlogging when it is not</b>.
 * <p>
 * The own backend can be turned off in config; turned off, and without
 * Fluidlogged, waterlogging is not available.
 * <p>
 * The Fluidlogged half lives in {@code fluidlogged/} and is only touched when
 * that mod is loaded.
 */
public final class Waterlogging {

    private Waterlogging() {}

    /**
     * Whether blocks can hold water at all: true with Fluidlogged, with Backport
     * Core's own backend, and false when the own backend is off (in config, or
     * because an older backport is loaded). The backend is resolved lazily, on
     * the first waterlogging call.
     */
    public static boolean isAvailable() {
        // Resolves the backend on first call, so this can turn on the own backend and start its
        // handlers.
        return backend() != WaterBackend.NONE;
    }

    private static volatile WaterBackend backend;

    /**
     * Double-checked locking. The volatile field is read once into a local, and it is written only
     * after the backend is chosen and started. The choice is made once, so config changes after
     * the first call have no effect.
     */
    private static WaterBackend backend() {
        WaterBackend b = backend;
        if (b == null) synchronized (Waterlogging.class) {
            b = backend;
            if (b == null) {
                // Fluidlogged API wins over the config. Its backend is loaded by name, so its
                // classes are only touched when that mod is present.
                if (Loader.isModLoaded(FLUIDLOGGED_API)) b = load("fluidlogged.FluidloggedWater");
                else if (com.midezo.backportcore.CoreConfig.waterlogging.builtIn && !olderFamilyMod()) {
                    b = new com.midezo.backportcore.waterlog.builtin.BuiltinWater();
                    // Runs under the lock and before the field is set, so the own backend is
                    // started at most once through this path.
                    com.midezo.backportcore.waterlog.builtin.BuiltinWater.start();
                } else b = WaterBackend.NONE;
                backend = b;
            }
        }
        return b;
    }

    /**
     * Backports whose older releases expect Fluidlogged API whenever
     * waterlogging is available and crash without it: while one of them below
     * its listed version is loaded, the own backend stays off and the warning
     * names which backport to update.
     */
    private static final String[][] FLUIDLOGGED_ONLY = {
            /*modid, display name, first version that works without Fluidlogged API*/
            {"updateaquaticbackport", "Update Aquatic Backport", "1.5.0"}
    };

    /**
     * True at the first listed mod older than its gate version. For example, "1.4.2" against
     * "1.5.0" compares below, so it logs the warning and returns true. Absent mods and versions
     * not starting with a digit never gate.
     */
    private static boolean olderFamilyMod() {
        java.util.Map<String, ModContainer> mods = Loader.instance().getIndexedModList();
        for (String[] gate : FLUIDLOGGED_ONLY) {
            ModContainer mod = mods.get(gate[0]);
            if (mod == null) continue;
            String version = mod.getVersion();
            /*versions that do not start with a digit are not compared*/
            if (version == null || version.isEmpty() || !Character.isDigit(version.charAt(0))) continue;
            if (new net.minecraftforge.fml.common.versioning.ComparableVersion(version)
                    .compareTo(new net.minecraftforge.fml.common.versioning.ComparableVersion(gate[2])) < 0) {
                BackportCore.LOGGER.warn("Backport Core's own waterlogging is off: {} {} expects Fluidlogged API whenever waterlogging is available and would crash without it. Update {} to {} or later.",
                        gate[1], version, gate[1], gate[2]);
                return true;
            }
        }
        return false;
    }

    private static WaterBackend load(String name) {
        try {
            // The name is relative to this package: "fluidlogged.FluidloggedWater" resolves to
            // com.midezo.backportcore.waterlog.fluidlogged.FluidloggedWater. The class needs
            // a public no-argument constructor. Any reflective failure is fatal.
            return (WaterBackend) Class.forName(Waterlogging.class.getPackage().getName() + "." + name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Backport Core could not reach Fluidlogged API", e);
        }
    }

    public static final String FLUIDLOGGED_API = "fluidlogged_api";
    /**
     * The same bit as BuiltinWater.DRY. The own backend's placeDry sets it, and placeKeepingWater
     * and placeWithWater clear it.
     */
    public static final int REMOVE_WATER = 32;

    public static boolean isFluidloggedApi() {
        // Asks the loader directly on every call, without resolving the backend.
        return Loader.isModLoaded(FLUIDLOGGED_API);
    }

    /** True when water is this backport's own. */
    public static boolean isBuiltIn() {
        return backend() instanceof com.midezo.backportcore.waterlog.builtin.BuiltinWater;
    }

    /**
     * The state to report for a position: water when the block there holds a
     * water source and is neither of water material nor a liquid, otherwise
     * the real state.
     */
    public static net.minecraft.block.state.IBlockState fluidOrReal(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        net.minecraft.block.state.IBlockState real = world.func_180495_p(pos);
        // Water-material states and liquids are always returned as they are. The backend is asked
        // about a source only for other blocks.
        return real.func_185904_a() != Material.field_151586_h && hasWaterSource(world, pos)
            && !(real.func_177230_c() instanceof net.minecraft.block.BlockLiquid)
            ? net.minecraft.init.Blocks.field_150355_j.func_176223_P() : real;
    }

    public static boolean hasWater(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return backend().hasWater(world, pos);
    }

    public static boolean hasWaterSource(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return backend().hasWaterSource(world, pos);
    }

    public static boolean canHoldWater(net.minecraft.block.state.IBlockState state, net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
        return backend().canHoldWater(state, world, pos);
    }

    public static boolean setWater(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, boolean water, int flags) {
        return backend().setWater(world, pos, water, flags);
    }

    public static boolean placeKeepingWater(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, int flags) {
        return backend().placeKeepingWater(world, pos, state, flags);
    }

    public static boolean placeWithWater(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, int flags) {
        return backend().placeWithWater(world, pos, state, flags);
    }

    public static boolean placeDry(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState state, int flags) {
        return backend().placeDry(world, pos, state, flags);
    }

    public static void setWater(net.minecraft.world.chunk.ChunkPrimer primer, int x, int y, int z, boolean water) {
        backend().setWater(primer, x, y, z, water);
    }

    /**
     * One init for both backends: the network without Fluidlogged API, the
     * stored-property migration wherever waterlogging is available (after
     * Fluidlogged's water rules under that mod), and KeptWater when it is off.
     */
    public static void init() {
        // Runs whenever Fluidlogged API is absent, even when the own backend is off.
        // BuiltinWater.start also calls WaterNetwork.init.
        if (!Waterlogging.isFluidloggedApi()) com.midezo.backportcore.waterlog.builtin.WaterNetwork.init();
        // This first call resolves the backend, so init also decides which backend is used.
        if (Waterlogging.isBuiltIn()) {
            WaterlogMigration.listen();
        } else if (Waterlogging.isAvailable()) try {
            // Called by name so Fluidlogged classes stay unloaded without the mod. It needs a
            // public static no-argument register. The rules are registered before migration starts
            // listening.
            Class.forName(Waterlogging.class.getPackage().getName() + ".fluidlogged.WaterRules").getMethod("register").invoke(null);
            WaterlogMigration.listen();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Backport Core could not reach Fluidlogged API", e);
        } else {
            BackportCore.LOGGER.info("Waterlogging is off (no Fluidlogged API, and waterlogging.builtIn false or an older backport, see above): the backports' blocks will not hold water.");
            // KeptWater is registered only when no backend can hold water.
            MinecraftForge.EVENT_BUS.register(new KeptWater());
        }
    }

    /**
     * Register a block's stored "waterlogged" boolean property for migration
     * to the water storage of the backend in use.
     */
    public static void migrateStoredProperty(net.minecraft.block.Block block,
            net.minecraft.block.properties.IProperty<Boolean> waterlogged) {
        WaterlogMigration.register(block, waterlogged);
    }
}
