// Stand-in for net.minecraft.command.CommandHandler (net.minecraft): the command registry; parses a line, checks permission, runs it, reports failures in red.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

public abstract class CommandHandler implements ICommandManager {
    private final Map<String, ICommand> commandMap = new HashMap<>();
    private final Set<ICommand> commandSet = new LinkedHashSet<>();

    /** getServer. */
    protected abstract MinecraftServer func_184879_a();

    /** executeCommand: "/name args..."; selector arguments at username indexes run the command once per match. */
    @Override
    public int func_71556_a(ICommandSender sender, String rawCommand) {
        String line = rawCommand.trim();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        String[] parts = line.split(" ");
        String name = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        ICommand command = commandMap.get(name);
        // Returning here skips the stat update below, so SUCCESS_COUNT stays unset for an unknown
        // or forbidden command; the real handler still sets it to 0.
        if (command == null) {
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.notFound")));
            return 0;
        }
        if (!command.func_184882_a(func_184879_a(), sender)) {
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.permission")));
            return 0;
        }
        int usernameIndex = -1;
        for (int i = 0; i < args.length; i++) {
            if (command.func_82358_a(args, i) && EntitySelector.func_82377_a(args[i])) {
                usernameIndex = i;
                break;
            }
        }
        int successes = 0;
        if (usernameIndex > -1) {
            List<Entity> targets;
            try {
                // The real handler also sets AFFECTED_ENTITIES to the number of matches, or to 1
                // when there is no selector. It also fails with commands.generic.selector.notFound
                // when nothing matches; here an empty match runs nothing and sends no message.
                targets = EntitySelector.func_179656_b(sender, args[usernameIndex], Entity.class);
            } catch (CommandException e) {
                sender.func_145747_a(red(new TextComponentTranslation(e.getMessage(), e.func_74844_a())));
                return 0;
            }
            String selector = args[usernameIndex];
            for (Entity target : targets) {
                args[usernameIndex] = target.func_189512_bd();
                if (tryExecute(sender, args, command, rawCommand)) {
                    successes++;
                }
            }
            args[usernameIndex] = selector;
        } else if (tryExecute(sender, args, command, rawCommand)) {
            successes++;
        }
        sender.func_174794_a(CommandResultStats.Type.SUCCESS_COUNT, successes);
        return successes;
    }

    /** tryExecute: runs once; a CommandException goes to the sender in red. */
    protected boolean tryExecute(ICommandSender sender, String[] args, ICommand command, String input) {
        try {
            command.func_184881_a(func_184879_a(), sender, args);
            return true;
        } catch (WrongUsageException e) {
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.usage",
                    new TextComponentTranslation(e.getMessage(), e.func_74844_a()))));
        } catch (CommandException e) {
            sender.func_145747_a(red(new TextComponentTranslation(e.getMessage(), e.func_74844_a())));
        } catch (Throwable t) {
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.exception")));
            // The real handler writes this line and the stack trace to its logger; this stub
            // prints them to standard error.
            System.err.println("Couldn't process command: " + input);
            t.printStackTrace();
        }
        return false;
    }

    private static ITextComponent red(ITextComponent component) {
        component.func_150256_b().func_150238_a(TextFormatting.RED);
        return component;
    }

    /** registerCommand: by name and by each alias not already taken. */
    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        commandSet.add(command);
        for (String alias : command.func_71514_a()) {
            ICommand existing = commandMap.get(alias);
            if (existing == null || !existing.func_71517_b().equals(alias)) {
                commandMap.put(alias, command);
            }
        }
        return command;
    }

    /** getTabCompletions: command names for the first word, else the command's own. */
    @Override
    public List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos) {
        String line = input.startsWith("/") ? input.substring(1) : input;
        String[] parts = line.split(" ", -1);
        String name = parts[0];
        if (parts.length == 1) {
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, ICommand> e : commandMap.entrySet()) {
                if (CommandBase.func_71523_a(name, e.getKey()) && e.getValue().func_184882_a(func_184879_a(), sender)) {
                    names.add(e.getKey());
                }
            }
            Collections.sort(names);
            return names;
        }
        ICommand command = commandMap.get(name);
        if (command != null && command.func_184882_a(func_184879_a(), sender)) {
            return command.func_184883_a(func_184879_a(), sender, Arrays.copyOfRange(parts, 1, parts.length), pos);
        }
        return Collections.emptyList();
    }

    @Override
    public Map<String, ICommand> func_71555_a() {
        return commandMap;
    }
}
