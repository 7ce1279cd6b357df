/*
 * Implements /random with value, roll and reset. value and roll parse a range from the second word
 * and draw from the sender's world Random. When a third word names a sequence, they draw instead
 * from a RandomSequences entry on the overworld. roll broadcasts the result and value tells only
 * the sender; both store it as QUERY_RESULT. reset reseeds one named sequence, or with "*" clears
 * them all, optionally with a new salt and seed flags. Named sequences and reset pass through
 * requireGamemaster, while plain value and roll are open to all.
 */
package com.midezo.backportcore.command.random;

import com.midezo.backportcore.command.Args;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

/** /random: named, optionally-reset random sequences. */
public final class RandomCommand extends CommandBase {

    @Override public String func_71517_b() { return "random"; }
    @Override public int func_82362_a() { return 0; }
    @Override public boolean func_184882_a(MinecraftServer server, ICommandSender sender) { return true; }
    @Override public String func_71518_a(ICommandSender sender) { return "commands.backportcore.random.usage"; }

    /**
     * Applied only where stored sequences are touched, since the command itself lets every sender
     * run it.
     */
    private static void requireGamemaster(ICommandSender sender) throws CommandException {
        if (!sender.func_70003_b(2, "random")) {
            throw new CommandException("commands.generic.permission");
        }
    }

    /** Checks a sequence id's characters and normalises it as a namespaced ID. */
    private static String id(String word) throws CommandException {
        // 1.12.2's ResourceLocation takes any characters, so those a resource id allows are checked
        // here: lower-case letters, digits, _ . - and, in the path only, /.
        if (!word.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
            // For example "Foo" or "a:b:c" fail: upper-case letters and a second colon are outside
            // the pattern.
            throw new CommandException("argument.id.invalid");
        }
        // ResourceLocation supplies the default namespace when none is given, so an id with and
        // without that namespace map to one key.
        return new ResourceLocation(word).toString();
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length == 0) throw new WrongUsageException(func_71518_a(sender), new Object[0]);

        // Sequences always live in dimension 0's storage, whatever world the sender is in.
        World overworld = server.func_71218_a(0);
        // The sender's world supplies the seed and the unnamed Random; the overworld is used only
        // when the sender has no world.
        World level = sender.func_130014_f_() != null ? sender.func_130014_f_() : overworld;

        String sub = args[0];

        // value or roll with the wrong word count drops to the usage error at the end.
        if (("value".equals(sub) || "roll".equals(sub)) && (args.length == 2 || args.length == 3)) {
            Integer[] range = Args.intRange(args[1]);
            String sequence = null;
            // Permission is checked before the id is parsed, so a sender below level 2 gets the
            // permission error even for a malformed id.
            if (args.length == 3) { requireGamemaster(sender); sequence = id(args[2]); }

            // An open end becomes the int limit, e.g. only a lower bound of 5 gives min 5 and max
            // 2147483647.
            int min = range[0] != null ? range[0] : Integer.MIN_VALUE;
            int max = range[1] != null ? range[1] : Integer.MAX_VALUE;

            // Computed in long so it cannot overflow. With both ends open the span is 4294967295,
            // which is refused as too large; min 1 and max 6 give 5.
            long span = (long) max - min;
            // Equal ends leave only one possible value and are refused.
            if (span == 0) throw new CommandException("commands.random.error.range_too_small");
            // Keeping the span below Integer.MAX_VALUE keeps max - min + 1 inside int, e.g. min 0
            // and max 2147483646 give a bound of 2147483647.
            if (span >= Integer.MAX_VALUE) throw new CommandException("commands.random.error.range_too_large");

            // Without a named sequence the world's own random is used.
            int value = sequence != null
                    ? RandomSequences.get(overworld).get(sequence, level.func_72905_C()).nextInt(max - min + 1) + min
                    : randomBetweenInclusive(level.field_73012_v, min, max);
            // roll goes to every player through the player list, with the sender's name and the
            // range; value goes only to the sender.
            if ("roll".equals(sub)) {
                server.func_184103_al().func_148539_a(new TextComponentTranslation(
                        "commands.random.roll", sender.func_145748_c_(), value, min, max));
            } else {
                sender.func_145747_a(new TextComponentTranslation("commands.random.sample.success", value));
            }
            // The drawn number itself becomes the result stat in both cases.
            sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, value);
        } else if ("reset".equals(sub) && args.length >= 2 && args.length <= 5) {
            // Every reset needs the permission, including "*".
            requireGamemaster(sender);
            RandomSequences sequences = RandomSequences.get(overworld);
            // "*" is tested before id(), which would reject it.
            boolean all = "*".equals(args[1]);
            String key = all ? null : id(args[1]);

            // With only an id, the sequence is reseeded from the stored defaults. With "*", all
            // sequences are dropped and each is recreated on its next use.
            if (args.length == 2) {
                if (all) {
                    sender.func_145747_a(new TextComponentTranslation("commands.random.reset.all.success", sequences.clear()));
                } else {
                    sequences.reset(key, level.func_72905_C());
                    sender.func_145747_a(new TextComponentTranslation("commands.random.reset.success", key));
                }
            } else {
                // Flags left out default to true, e.g. "reset x 7" means salt 7 with both the
                // world seed and the id included.
                int salt = Args.intArg(args[2]);
                boolean includeWorldSeed = args.length < 4 || Args.boolArg(args[3]);
                boolean includeSequenceId = args.length < 5 || Args.boolArg(args[4]);
                if (all) {
                    // For "*" the new settings become the stored defaults before clearing, so they
                    // seed every later sequence; for a single id they seed only that one.
                    sequences.setSeedDefaults(salt, includeWorldSeed, includeSequenceId);
                    sender.func_145747_a(new TextComponentTranslation("commands.random.reset.all.success", sequences.clear()));
                } else {
                    sequences.reset(key, level.func_72905_C(), salt, includeWorldSeed, includeSequenceId);
                    sender.func_145747_a(new TextComponentTranslation("commands.random.reset.success", key));
                }
            }
        } else {
            throw new WrongUsageException(func_71518_a(sender), new Object[0]);
        }
    }

    /** Maps an RNG draw to the inclusive range. */
    static int randomBetweenInclusive(Random random, int min, int max) {
        // max - min + 1 is the number of values, e.g. min 1 and max 6 draw nextInt(6), giving
        // 0..5, and adding 1 gives 1..6. The named path uses the same mapping on Xoroshiro.
        return random.nextInt(max - min + 1) + min;
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        // Only senders passing this level-2 check are offered reset and sequence names.
        boolean gamemaster = sender.func_70003_b(2, "random");
        if (args.length == 1) {
            return gamemaster ? func_71530_a(args, new String[]{"value", "roll", "reset"})
                    : func_71530_a(args, new String[]{"value", "roll"});
        }
        // && binds tighter than ||, so this is: gamemaster, and either the third word of
        // value/roll or the second word of reset.
        boolean sequenceSlot = gamemaster && (args.length == 3
                        && ("value".equals(args[0]) || "roll".equals(args[0]))
                        || args.length == 2 && "reset".equals(args[0]));
        if (sequenceSlot) {
            List<String> names = new ArrayList<String>();
            if ("reset".equals(args[0])) names.add("*");
            // Offers the keys already stored on the overworld, placed after "*" when resetting.
            for (String key : RandomSequences.get(server.func_71218_a(0)).keys()) names.add(key);
            return func_175762_a(args, names);
        }
        // The fourth and fifth words of reset are the two flags; the salt slot gets no
        // suggestions.
        if ("reset".equals(args[0]) && (args.length == 4 || args.length == 5)) {
            return func_71530_a(args, new String[]{"true", "false"});
        }
        return Collections.emptyList();
    }

}
