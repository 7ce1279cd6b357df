/*
 * Runs the water subcommand: execute dispatches on the first argument and complete gives tab
 * suggestions. get and set go through the Waterlogging facade, so they work with whichever system
 * is active. count and dump read the built-in per-chunk store and refuse to run unless that system
 * is active. import reads a file under config/ through FluidloggedImport and reports what it wrote
 * and skipped.
 */
package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.structure.DataPacks;
import com.midezo.backportcore.waterlog.Waterlogging;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

/**
 * The water subcommands: {@code get} reports a block's water, {@code set} adds or removes it,
 * {@code count} and {@code dump} read the built-in chunk store, and {@code import} moves
 * Fluidlogged API config into tag entries.
 */
public final class WaterCommand
{
    /**
     * Cap on printed lines for dump positions and for skipped import entries.
     */
    private static final int SHOWN = 20;
    /**
     * Used by both dispatch and completion; a first word not in this list is rewritten into get.
     */
    static final List<String> SUBS = Arrays.asList("get", "set", "count", "dump", "import");

    private static void say(ICommandSender sender, String text)
    {
        sender.func_145747_a(new TextComponentString(text));
    }

    /** Which waterlogging system is in use. */
    private static String system()
    {
        // Fluidlogged API is checked first, so it is named even if the built-in test would also
        // pass.
        return Waterlogging.isFluidloggedApi() ? "Fluidlogged API"
                : Waterlogging.isBuiltIn() ? "Backport Core (built in)"
                : "off (no Fluidlogged API, setting waterlogging.builtIn off)";
    }

    public static void execute(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException
    {
        World w = sender.func_130014_f_();
        // With no arguments the command is get at the sender's position.
        String sub = args.length == 0 ? "get" : args[0];
        if (!SUBS.contains(sub))
        {
            // an unknown first word is taken as the start of a position for get
            sub = "get";
            // Example: "10 64 -3" becomes "get 10 64 -3", so indices 1 to 3 hold the coordinates
            // as get expects.
            String[] rest = new String[args.length + 1];
            rest[0] = "get";
            System.arraycopy(args, 0, rest, 1, args.length);
            args = rest;
        }

        switch (sub)
        {
        case "get":
        {
            // Fewer than four words uses the sender's position; any words after the fourth are
            // ignored.
            BlockPos pos = args.length >= 4 ? CommandBase.func_175757_a(sender, args, 1, false)
                    : sender.func_180425_c();
            IBlockState s = w.func_180495_p(pos);
            say(sender, "Waterlogging: " + system());
            say(sender, pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p() + ": " + s);
            say(sender, "  water: " + Waterlogging.hasWater(w, pos)
                    + ", source: " + Waterlogging.hasWaterSource(w, pos)
                    + ", can hold water: " + Waterlogging.canHoldWater(s, w, pos));
            return;
        }
        case "set":
        {
            // Exactly five words are needed: set, x, y, z and the boolean.
            if (args.length != 5)
                throw new WrongUsageException(
                        "/backportcore water set <x> <y> <z> true|false");
            BlockPos pos = CommandBase.func_175757_a(sender, args, 1, false);
            boolean water = CommandBase.func_180527_d(args[4]);
            boolean moved = Waterlogging.setWater(w, pos, water, 3);
            // A false return gets one message that covers both reasons nothing changed.
            say(sender, moved
                    ? "Water " + (water ? "added at " : "removed at ")
                    + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p()
                    : "Nothing changed (the block cannot hold water, or already is as asked).");
            return;
        }
        case "count":
        {
            requireBuiltIn();
            // The radius must parse within 0 to 16 and defaults to 4; the scan covers (2r+1)²
            // chunks, 81 by default.
            int radius = args.length >= 2 ? CommandBase.func_175764_a(args[1], 0, 16) : 4;
            ChunkPos here = new ChunkPos(sender.func_180425_c());
            int chunks = 0, blocks = 0, kept = 0;
            for (int cx = here.field_77276_a - radius; cx <= here.field_77276_a + radius; ++cx)
                for (int cz = here.field_77275_b - radius; cz <= here.field_77275_b + radius; ++cz)
                {
                    Chunk c = w.func_72863_F().func_186026_b(cx, cz);
                    ChunkWater water = c == null ? null : WaterStore.of(c);
                    // A null chunk or a chunk without a store is skipped and not counted in
                    // chunks.
                    if (water == null)
                        continue;
                    ++chunks;
                    blocks += water.size();
                    kept += water.keptCount();
                }
            say(sender, "Waterlogging: " + system() + ". "
                    + chunks + " loaded chunks within " + radius + ": "
                    + blocks + " blocks keep water, "
                    + kept + " entries kept for Fluidlogged API (unused here).");
            return;
        }
        case "dump":
        {
            requireBuiltIn();
            BlockPos pos = args.length >= 4 ? CommandBase.func_175757_a(sender, args, 1, false)
                    : sender.func_180425_c();
            // Shifting by 4 turns block coordinates into chunk coordinates, flooring negatives: x
            // = -1 gives chunk -1 and x = 17 gives chunk 1.
            Chunk c = w.func_72863_F().func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
            ChunkWater water = c == null ? null : WaterStore.of(c);
            if (water == null)
            {
                say(sender, "That chunk is not loaded.");
                return;
            }
            List<BlockPos> positions = water.positions();
            say(sender, "Chunk " + (pos.func_177958_n() >> 4) + ", " + (pos.func_177952_p() >> 4) + ": "
                    + positions.size() + " blocks keep water");
            int shown = 0;
            for (BlockPos p : positions)
            {
                // The check breaks on the 21st position, so at most 20 are listed; with 25
                // positions the line below adds "and 5 more".
                if (shown++ == SHOWN)
                    break;
                say(sender, "  " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p()
                        + " " + w.func_180495_p(p).func_177230_c().getRegistryName());
            }
            if (positions.size() > SHOWN)
                say(sender, "  ... and " + (positions.size() - SHOWN) + " more");
            // entries the store keeps for Fluidlogged API
            for (NBTTagCompound e : water.keptEntries())
            {
                // Each kept entry is read back from its "pos" and "id" tags.
                BlockPos p = BlockPos.func_177969_a(e.func_74763_f("pos"));
                say(sender, "  kept for Fluidlogged API: " + e.func_74779_i("id")
                        + " at " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p());
            }
            return;
        }
        case "import":
        {
            try
            {
                // Both paths are made canonical before the prefix test, so ".." segments and links
                // are resolved and "config/../x" is refused.
                File config = new File("config").getCanonicalFile();
                // A given name is resolved inside config/; with none, FluidloggedImport's default
                // source is used and goes through the same checks.
                File source = (args.length >= 2 ? new File(config, args[1])
                        : FluidloggedImport.defaultSource()).getCanonicalFile();
                // only files under config/ may be read
                if (!source.toPath().startsWith(config.toPath()))
                    throw new CommandException(
                            "Only files under config/.");
                if (!source.isFile())
                    throw new CommandException(
                            "No file " + source.getPath());

                FluidloggedImport.Result result = FluidloggedImport.run(source);
                say(sender, "Read " + result.read + " entries from " + source.getName()
                        + ": " + result.entries.size() + " tag entries written to "
                        + FluidloggedImport.target().getPath() + ", tags reloaded.");
                // At most 20 skipped entries are sent to the sender, and the rest only go to the
                // log.
                for (int i = 0; i < result.skipped.size() && i < SHOWN; ++i)
                    say(sender, "  not moved: " + result.skipped.get(i));
                if (result.skipped.size() > SHOWN)
                    say(sender, "  ... and " + (result.skipped.size() - SHOWN)
                            + " more (all in the log)");
                // every skipped entry also goes to the log
                for (String skipped : result.skipped)
                    BackportCore.LOGGER.info(
                            "Fluidlogged API import, not moved: {}", skipped);

                // The closing hint depends on the setup: the Fluidlogged API config while that API
                // is installed, the shared folder when server.func_71262_S() is true, and a reload
                // otherwise.
                if (Waterlogging.isFluidloggedApi())
                    say(sender, "Fluidlogged API is installed, so its own config still "
                            + "decides until it is removed.");
                else if (server.func_71262_S())
                    say(sender, "Players' clients need the same folder ("
                            + new File(DataPacks.dropInFolder(), "fluidlogged_import").getPath()
                            + ") to see the water in these blocks; then rejoin.");
                else
                    say(sender, "Rejoin, or press F3+A, to see the water in these blocks.");
            }
            catch (IOException | RuntimeException ex)
            {
                // failures are reported to the sender instead of escaping as a crash
                throw new CommandException(
                        "Import failed: " + ex.getMessage());
            }
            return;
        }
        // After the rewrite above, sub is always a word from SUBS that has its own case here, so
        // this branch needs a word in SUBS with no case.
        default:
            throw new WrongUsageException(
                    "/backportcore water [get|set|count|dump|import]");
        }
    }

    /**
     * Guards count and dump, which read only the built-in store.
     */
    private static void requireBuiltIn() throws CommandException
    {
        if (!BuiltinWater.active())
            throw new CommandException(
                    "Only with Backport Core's own waterlogging (now: " + system() + ").");
    }

    public static List<String> complete(String[] args)
    {
        // Suggests subcommands for the first word, and true or false for the fifth word of set;
        // other positions get nothing.
        if (args.length == 1)
            return CommandBase.func_175762_a(args, SUBS);
        if (args.length == 5 && "set".equals(args[0]))
            return CommandBase.func_71530_a(args, "true", "false");
        return Collections.emptyList();
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private WaterCommand()
    {}
}
