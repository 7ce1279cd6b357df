/*
 * Provides the server command "locate" with three subcommands: a structure, biome or
 * point-of-interest id or tag is validated, handed to its search, and the found position is sent
 * back with a distance and clickable coordinates. Execution needs exactly two arguments and
 * branches on the first, matched case-insensitively. Each branch rejects unknown ids before
 * searching, times a successful search for the log, and ends in the shared reply. That reply
 * stores the distance as the query result before deciding whether to send the success message. Tab
 * completion follows the same branches and ranks suggestions by prefix, then by word after an
 * underscore, then by namespace.
 */
package com.midezo.backportcore.locate;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.CommandBlockBaseLogic;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.apache.commons.lang3.StringUtils;

/**
 * "/locate structure|biome|poi id".
 *
 * <p>The id may be a plain id or a tag ("#..."), in which case the nearest of its members is
 * found. See {@link StructureLocate}, {@link BiomeLocate} and {@link PoiLocate} for the searches.
 */
public final class LocateCommand extends CommandBase {

    static final String STRUCTURE = "structure";

    static final String BIOME = "biome";

    static final String POI = "poi";

    /**
     * Registry names passed as the second argument of the not-found errors for poi and biome ids.
     */
    static final String POI_REGISTRY = "minecraft:point_of_interest_type";

    static final String BIOME_REGISTRY = "minecraft:worldgen/biome";

    @Override
    public String func_71517_b() {
        return "locate";
    }

    @Override
    public int func_82362_a() {
        // Permission level 2 is required to run the command.
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.backportcore.locate.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        World world = sender.func_130014_f_();
        if (!(world instanceof WorldServer)) {
            // without a server world there is nothing to search
            throw new CommandException("commands.locate.structure.not_found",
                    args.length > 1 ? args[1] : "");
        }
        WorldServer level = (WorldServer) world;
        // Structure and biome searches and distances start from the sender's block position.
        BlockPos from = sender.func_180425_c();
        if (args.length == 2 && STRUCTURE.equalsIgnoreCase(args[0])) {
            String key = args[1];
            // The id must be well-formed and known before any search runs; both failures share the
            // "invalid" error.
            if (!StructureLocate.isIdLike(key) || !StructureLocate.known(key)) {
                throw new CommandException("commands.locate.structure.invalid", key);
            }
            String printable = StructureLocate.normalize(key);
            StructureLocate.Found found = search(level, from, printable, printable);
            // For a tag, the reply names the matched member too, unless the found id is the tag
            // text itself.
            String name = printable.startsWith("#") && !found.id.equals(printable)
                    ? printable + " (" + found.id + ")" : printable;
            reply(server, sender, from, found.pos, name);
            return;
        }
        if (args.length == 2 && BIOME.equalsIgnoreCase(args[0])) {
            locateBiome(server, sender, level, from, args[1]);
            return;
        }
        if (args.length == 2 && POI.equalsIgnoreCase(args[0])) {
            locatePoi(server, sender, level, args[1]);
            return;
        }
        // any other shape is a usage error
        throw new WrongUsageException(func_71518_a(sender), new Object[0]);
    }

    private static void locateBiome(MinecraftServer server, ICommandSender sender,
                                    WorldServer world, BlockPos from, String key)
            throws CommandException {
        boolean tag = key.startsWith("#");
        // malformed or unknown ids get the registry's not-found error
        if (!StructureLocate.isIdLike(key) || !BiomeLocate.known(key)) {
            // The error argument drops the leading '#' and is normalized only when the key is
            // id-like, so a malformed key is echoed as typed.
            String bare = tag ? key.substring(1) : key;
            throw new CommandException(tag ? "argument.resource_tag.not_found" : "argument.resource.not_found",
                    StructureLocate.isIdLike(key) ? StructureLocate.normalize(bare) : bare,
                    BIOME_REGISTRY);
        }
        String printable = StructureLocate.normalize(key);
        // Timing starts after validation, so only the search itself is logged.
        long start = System.nanoTime();
        BiomeLocate.Found found = BiomeLocate.nearest(world, from, printable);
        if (found == null) {
            throw new CommandException("commands.locate.biome.not_found", printable);
        }
        // For a tag, the member id is always appended, with no equality check.
        String name = tag ? printable + " (" + found.id + ")" : printable;
        log(name, start);
        // Biome replies use the 3D distance and show the found y.
        reply(server, sender, from, found.pos, name, true, "commands.locate.biome.success");
    }

    private static void locatePoi(MinecraftServer server, ICommandSender sender,
                                  WorldServer world, String key) throws CommandException {
        boolean tag = key.startsWith("#");
        if (!StructureLocate.isIdLike(key) || !PoiLocate.known(key)) {
            String bare = tag ? key.substring(1) : key;
            throw new CommandException(tag ? "argument.resource_tag.not_found" : "argument.resource.not_found",
                    StructureLocate.isIdLike(key) ? StructureLocate.normalize(bare) : bare,
                    POI_REGISTRY);
        }
        String printable = StructureLocate.normalize(key);
        // search from the sender's exact position
        BlockPos from = new BlockPos(sender.func_174791_d());
        long start = System.nanoTime();
        PoiLocate.Found found = PoiLocate.nearest(world, from, printable);
        if (found == null) {
            throw new CommandException("commands.locate.poi.not_found", printable);
        }
        String name = tag ? printable + " (" + found.id + ")" : printable;
        log(name, start);
        // Point-of-interest replies use the horizontal distance and show y as ~.
        reply(server, sender, from, found.pos, name, false, "commands.locate.poi.success");
    }

    private static StructureLocate.Found search(WorldServer world, BlockPos from, String key,
                                                String printable) throws CommandException {
        long start = System.nanoTime();
        StructureLocate.Found found;
        try {
            // The search can fail in two ways: an Unavailable exception when it cannot run, or
            // null when nothing is found.
            found = StructureLocate.nearest(world, from, key);
        } catch (StructureLocate.Unavailable why) {
            // report why the search could not run, in red
            ITextComponent reason = why.reason();
            // The colour is set on the reason component's own style, so that component itself
            // turns red.
            reason.func_150256_b().func_150238_a(TextFormatting.RED);
            // The "%s" key lets the reason component stand as the whole message.
            throw new CommandException("%s", reason);
        }
        if (found == null) {
            throw new CommandException("commands.locate.structure.not_found", printable);
        }
        log(printable, start);
        return found;
    }

    private static void log(String name, long start) {
        // Integer division truncates, so 2,500,000 ns logs as 2 ms.
        BackportCore.LOGGER.info("Locating element {} took {} ms", name,
                (System.nanoTime() - start) / 1_000_000L);
    }

    private static void reply(MinecraftServer server, ICommandSender sender, BlockPos from,
                              BlockPos found, String name) {
        reply(server, sender, from, found, name, false, "commands.locate.structure.success");
    }

    /**
     * Sends the locate reply: a floored horizontal distance (3D when {@code includeY}), y shown
     * as ~ when not included, and coordinates that suggest a teleport when clicked. The distance
     * is always stored as the query result; the success message only when
     * {@link #acceptsSuccess} allows it.
     */
    private static void reply(MinecraftServer server, ICommandSender sender, BlockPos from,
                              BlockPos found, String name, boolean includeY, String successKey) {
        double dx = found.func_177958_n() - from.func_177958_n();
        double dy = found.func_177956_o() - from.func_177956_o();
        double dz = found.func_177952_p() - from.func_177952_p();
        // The square root is taken in float and then floored, so dx 3 and dz 4 give 5, while dx 1
        // and dz 1 give 1.414, which floors to 1.
        int distance = includeY
                ? MathHelper.func_76141_d(MathHelper.func_76129_c((float) (dx * dx + dy * dy + dz * dz)))
                : MathHelper.func_76141_d(MathHelper.func_76129_c((float) (dx * dx + dz * dz)));
        // When y is not included it shows as ~, which in the suggested teleport keeps the player's
        // current height.
        String y = includeY ? String.valueOf(found.func_177956_o()) : "~";
        ITextComponent coordinates = new TextComponentString("[")
                .func_150257_a(new TextComponentTranslation("chat.coordinates",
                        found.func_177958_n(), y, found.func_177952_p()))
                .func_150258_a("]");
        coordinates.func_150256_b().func_150238_a(TextFormatting.GREEN)
                .func_150241_a(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                        "/tp @s " + found.func_177958_n() + " " + y + " " + found.func_177952_p()))
                .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new TextComponentTranslation("chat.coordinates.tooltip")));
        // The query result is stored before the feedback check, so it is recorded even when the
        // message is suppressed.
        sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, distance);
        if (acceptsSuccess(server, sender)) {
            sender.func_145747_a(new TextComponentTranslation(successKey, name, coordinates, distance));
        }
    }

    /**
     * The server console always, a command block when it tracks output, anyone else when the
     * sendCommandFeedback rule allows it.
     */
    private static boolean acceptsSuccess(MinecraftServer server, ICommandSender sender) {
        if (sender instanceof MinecraftServer) {
            return true;
        }
        if (sender instanceof CommandBlockBaseLogic) {
            // A command block gets the message only when it tracks output.
            return ((CommandBlockBaseLogic) sender).func_175571_m();
        }
        // everyone else follows the overworld's sendCommandFeedback rule
        World world = server.func_71218_a(0);
        // With no overworld loaded, the message is sent.
        return world == null || world.func_82736_K().func_82766_b("sendCommandFeedback");
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        // The first argument completes to whichever subcommand names start with the last typed
        // word.
        if (args.length == 1) {
            java.util.ArrayList<String> options = new java.util.ArrayList<>();
            options.add(STRUCTURE);
            options.add(BIOME);
            options.add(POI);
            return func_175762_a(args, options);
        }
        if (args.length == 2 && STRUCTURE.equalsIgnoreCase(args[0])) {
            return completeIds(args[1]);
        }
        if (args.length == 2 && BIOME.equalsIgnoreCase(args[0])) {
            return completeIds(args[1], BiomeLocate.ids(), BiomeLocate.tags());
        }
        if (args.length == 2 && POI.equalsIgnoreCase(args[0])) {
            return completeIds(args[1], PoiLocate.ids(), PoiLocate.tags());
        }
        // Wrong argument counts or unknown subcommands get no suggestions.
        return Collections.emptyList();
    }

    /** Completes a structure id or tag from what has been typed so far. */
    static List<String> completeIds(String typed) {
        return completeIds(typed, StructureLocate.ids(), StructureLocate.tags());
    }

    /** {@link #completeIds(String)} over a given id and tag list, so it can be tested in isolation. */
    static List<String> completeIds(String typed, List<String> ids, List<String> tags) {
        // Matching is case-insensitive through Locale.ROOT lowercasing, and the returned options
        // keep their stored form.
        String lower = typed.toLowerCase(Locale.ROOT);
        boolean tag = lower.startsWith("#");
        String body = tag ? lower.substring(1) : lower;
        // A colon in the typed body means it is matched against full ids; without one it is
        // matched only against paths in the minecraft namespace.
        boolean full = body.indexOf(':') >= 0;
        List<String> options = tag ? tags : ids;
        // With nothing typed after an optional '#', the whole id or tag list is returned as given.
        if (body.isEmpty()) {
            return options;
        }
        List<String> start = new java.util.ArrayList<>();
        List<String> word = new java.util.ArrayList<>();
        List<String> namespace = new java.util.ArrayList<>();
        for (String option : options) {
            // Tag options are expected to begin with '#', and every option needs a colon, because
            // the namespace is cut at it.
            String id = tag ? option.substring(1) : option;
            int colon = id.indexOf(':');
            // For a partial body, ids outside the minecraft namespace get no target and can match
            // only by namespace.
            String target = full ? id
                    : "minecraft".equals(id.substring(0, colon)) ? id.substring(colon + 1) : null;
            // Prefix matches win over word matches, which win over namespace matches. For example,
            // "vill" matches minecraft:village by prefix and "tem" matches minecraft:desert_temple
            // by word.
            if (target != null && target.startsWith(body)) {
                start.add(option);
            } else if (target != null && matchesSubStr(body, target)) {
                word.add(option);
            } else if (!full && id.substring(0, colon).startsWith(body)) {
                namespace.add(option);
            }
        }
        // the first non-empty group wins
        if (!start.isEmpty()) {
            return start;
        }
        if (!word.isEmpty()) {
            // The common prefix decides whether several word matches are kept. For example,
            // ocean_ruin_cold and ocean_ruin_warm share "ocean_ruin_", which "ruin" still matches,
            // while desert_temple and jungle_temple share only "minecraft:", so "tem" yields
            // nothing.
            String common = StringUtils.getCommonPrefix(word.toArray(new String[0]));
            // Math.min guards an empty common prefix before the '#' is removed.
            String commonId = tag ? common.substring(Math.min(1, common.length())) : common;
            String commonTarget = full ? commonId : commonId.substring(commonId.indexOf(':') + 1);
            // word matches are kept when there is only one, or when their common part still matches
            return word.size() == 1 || matchesSubStr(body, commonTarget)
                    ? word : new java.util.ArrayList<>();
        }
        // Namespace matches are the last resort, reached only when no option matched by prefix or
        // word.
        return namespace;
    }

    /** True when {@code input} starts {@code s} or starts right after one of its underscores. */
    static boolean matchesSubStr(String input, String s) {
        // When s does not start with input at i, i jumps to the next underscore, and the increment
        // then tests the position after it. For example, "tem" in "desert_temple" fails at 0,
        // finds '_' at 6 and matches at 7; an empty input matches at once.
        for (int i = 0; !s.startsWith(input, i); i++) {
            i = s.indexOf('_', i);
            if (i < 0) {
                return false;
            }
        }
        return true;
    }
}
