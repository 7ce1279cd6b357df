/*
 * Runs the operator command: arguments that start with "water" go to WaterCommand, and everything
 * else must be "export-structure NAME [NAMESPACE]". An export writes the saved structures found
 * under dimension 0's save directory through ModernExport, then shows the report lines it
 * collected. Tab completion follows the same split, and export names are read from that same
 * directory.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.waterlog.builtin.WaterCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * The operator command {@code /backportcore}:
 *
 * <dl>
 *   <dt>{@code /backportcore export-structure} NAME [NAMESPACE]</dt>
 *   <dd>Exports the saved structures of that name.</dd>
 *
 *   <dt>{@code /backportcore water} ...</dt>
 *   <dd>Handed to {@link WaterCommand}.</dd>
 * </dl>
 */
public final class StructureCommand extends CommandBase {

    /** How many report lines are shown. */
    private static final int SHOWN = 20;

    @Override
    public String func_71517_b() {
        return "backportcore";
    }

    @Override
    public int func_82362_a() {
        // Level 2 is the usual operator permission level.
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.backportcore.export.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The water branch comes first so that its own argument counts never reach the export
        // usage check below.
        if (args.length >= 1 && "water".equals(args[0])) {
            WaterCommand.execute(server, sender, Arrays.copyOfRange(args, 1, args.length));
            return;
        }

        if (args.length < 2 || args.length > 3 || !"export-structure".equals(args[0])) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        String name = args[1];
        String namespace = args.length == 3 ? args[2] : "minecraft";
        // Accept the "namespace:name" form too, instead of only a separate trailing token.
        int colon = name.indexOf(':');
        // The colon must come after at least one character. "mymod:tower" gives namespace mymod
        // and name tower, overriding any third token, while ":tower" keeps the whole token as the
        // name with the default namespace.
        if (colon > 0) {
            namespace = name.substring(0, colon);
            name = name.substring(colon + 1);
        }
        File root = server.func_71218_a(0).func_72860_G().func_75765_b();
        List<String> report = new ArrayList<>();
        int written = ModernExport.exportSaved(root, name, namespace, report);

        // An empty report is treated as nothing matching. The error quotes args[1] exactly as
        // typed, including any namespace prefix.
        if (report.isEmpty()) {
            throw new CommandException("commands.backportcore.export.none", args[1]);
        }
        for (int i = 0; i < report.size() && i < SHOWN; i++) {
            sender.func_145747_a(new TextComponentString(report.get(i)));
        }
        // For example, 27 report lines show the first 20 and then one "more" line carrying 7.
        if (report.size() > SHOWN) {
            sender.func_145747_a(new TextComponentTranslation("commands.backportcore.export.more", report.size() - SHOWN));
        }
        func_152373_a(sender, this, "commands.backportcore.export.done", written, ModernIds.version());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            return func_71530_a(args, new String[] {"export-structure", "water"});
        }
        if (args.length >= 2 && "water".equals(args[0])) {
            // The get, set and dump subcommands take block coordinates.
            if (args.length >= 3 && args.length <= 5
                    && ("get".equals(args[1]) || "set".equals(args[1]) || "dump".equals(args[1]))) {
                return func_175771_a(args, 2, targetPos);
            }
            return WaterCommand.complete(Arrays.copyOfRange(args, 1, args.length));
        }
        // Names are offered only for the second token, with "*" first.
        if (args.length == 2 && "export-structure".equals(args[0])) {
            List<String> names = new ArrayList<>();
            names.add("*");
            names.addAll(ModernExport.savedNames(server.func_71218_a(0).func_72860_G().func_75765_b()));
            return func_175762_a(args, names);
        }
        return Collections.emptyList();
    }
}
