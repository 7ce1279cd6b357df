// Stand-in for net.minecraft.command.CommandBase (net.minecraft): base of the commands, with the argument parsing and completion helpers.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public abstract class CommandBase implements ICommand {
    private static ICommandListener commandListener;

    /** getRequiredPermissionLevel. */
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    @Override
    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }

    // ---- numbers

    /** parseInt. */
    public static int func_175755_a(String input) throws NumberInvalidException {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    /** parseInt within bounds. */
    public static int func_175764_a(String input, int min, int max) throws NumberInvalidException {
        int value = func_175755_a(input);
        if (value < min) {
            throw new NumberInvalidException("commands.generic.num.tooSmall", value, min);
        }
        if (value > max) {
            throw new NumberInvalidException("commands.generic.num.tooBig", value, max);
        }
        return value;
    }

    /** parseDouble. */
    public static double func_175765_c(String input) throws NumberInvalidException {
        try {
            double value = Double.parseDouble(input);
            if (!Double.isFinite(value)) {
                throw new NumberInvalidException("commands.generic.num.invalid", input);
            }
            return value;
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    /** parseBoolean. */
    public static boolean func_180527_d(String input) throws CommandException {
        if ("true".equals(input) || "1".equals(input)) {
            return true;
        }
        if ("false".equals(input) || "0".equals(input)) {
            return false;
        }
        throw new CommandException("commands.generic.boolean.invalid", input);
    }

    // ---- coordinates

    /** parseBlockPos: three coordinates from args[start], each absolute or ~relative to the sender. */
    public static BlockPos func_175757_a(ICommandSender sender, String[] args, int start, boolean centerBlock)
            throws NumberInvalidException {
        BlockPos pos = sender.func_180425_c();
        return new BlockPos(func_175769_b(pos.func_177958_n(), args[start], -30000000, 30000000, centerBlock),
                func_175769_b(pos.func_177956_o(), args[start + 1], 0, 256, false),
                func_175769_b(pos.func_177952_p(), args[start + 2], -30000000, 30000000, centerBlock));
    }

    /** parseDouble relative to a base ("~" prefix), a whole number centred when asked. */
    public static double func_175761_b(double base, String input, boolean centerBlock) throws NumberInvalidException {
        return func_175769_b(base, input, -30000000, 30000000, centerBlock);
    }

    /** parseDouble relative to a base within bounds. */
    public static double func_175769_b(double base, String input, int min, int max, boolean centerBlock)
            throws NumberInvalidException {
        boolean relative = input.startsWith("~");
        if (relative && Double.isNaN(base)) {
            throw new NumberInvalidException("commands.generic.num.invalid", base);
        }
        double value = relative ? base : 0.0D;
        if (!relative || input.length() > 1) {
            String number = relative ? input.substring(1) : input;
            boolean decimal = number.contains(".");
            value += func_175765_c(number);
            if (!decimal && !relative && centerBlock) {
                value += 0.5D;
            }
        }
        if (min != 0 || max != 0) {
            if (value < min) {
                throw new NumberInvalidException("commands.generic.num.tooSmall", String.format("%.2f", value), min);
            }
            if (value > max) {
                throw new NumberInvalidException("commands.generic.num.tooBig", String.format("%.2f", value), max);
            }
        }
        return value;
    }

    // ---- players and entities

    /** getCommandSenderAsPlayer. */
    public static EntityPlayerMP func_71521_c(ICommandSender sender) throws PlayerNotFoundException {
        if (sender instanceof EntityPlayerMP) {
            return (EntityPlayerMP) sender;
        }
        throw new PlayerNotFoundException("commands.generic.player.unspecified");
    }

    /** getPlayer: by selector, name or UUID. */
    public static EntityPlayerMP func_184888_a(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        EntityPlayerMP player = EntitySelector.func_82386_a(sender, target);
        if (player == null) {
            try {
                player = server.func_184103_al().func_177451_a(UUID.fromString(target));
            } catch (IllegalArgumentException e) {
                // not a UUID
            }
        }
        if (player == null) {
            player = server.func_184103_al().func_152612_a(target);
        }
        if (player == null) {
            throw new PlayerNotFoundException("commands.generic.player.notFound", target);
        }
        return player;
    }

    /** getEntity: by selector, player name or UUID. */
    public static Entity func_184885_b(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        return func_184884_a(server, sender, target, Entity.class);
    }

    public static <T extends Entity> T func_184884_a(MinecraftServer server, ICommandSender sender, String target, Class<? extends T> type)
            throws CommandException {
        Entity entity = EntitySelector.func_179652_a(sender, target, type);
        if (entity == null) {
            entity = server.func_184103_al().func_152612_a(target);
        }
        if (entity == null) {
            try {
                UUID id = UUID.fromString(target);
                entity = findByUuid(server, id);
            } catch (IllegalArgumentException e) {
                if (target.split("-").length == 5) {
                    throw new EntityNotFoundException("commands.generic.entity.invalidUuid", target);
                }
            }
        }
        if (entity == null || !type.isAssignableFrom(entity.getClass())) {
            throw new EntityNotFoundException("commands.generic.entity.notFound", target);
        }
        return type.cast(entity);
    }

    @Nullable
    private static Entity findByUuid(MinecraftServer server, UUID id) {
        for (net.minecraft.world.WorldServer world : server.field_71305_c) {
            if (world == null) {
                continue;
            }
            for (Entity e : new ArrayList<>(world.field_72996_f)) {
                if (e.func_110124_au().equals(id)) {
                    return e;
                }
            }
        }
        return null;
    }

    /** getEntityList: a selector's matches, or the one named entity. */
    public static List<Entity> func_184890_c(MinecraftServer server, ICommandSender sender, String target) throws CommandException {
        if (EntitySelector.func_82378_b(target)) {
            return EntitySelector.func_179656_b(sender, target, Entity.class);
        }
        List<Entity> list = new ArrayList<>();
        list.add(func_184885_b(server, sender, target));
        return list;
    }

    // ---- text

    /** buildString: the args from an index, joined by spaces. */
    public static String func_180529_a(String[] args, int index) {
        StringBuilder sb = new StringBuilder();
        for (int i = index; i < args.length; i++) {
            if (i > index) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /** getChatComponentFromNthArg: the rest of the line; selectors expanded to names when allowed. */
    public static ITextComponent func_147176_a(ICommandSender sender, String[] args, int index, boolean allowSelectors)
            throws CommandException {
        ITextComponent text = new TextComponentString("");
        for (int i = index; i < args.length; i++) {
            if (i > index) {
                text.func_150258_a(" ");
            }
            ITextComponent part = new TextComponentString(args[i]);
            if (allowSelectors) {
                ITextComponent names = EntitySelector.func_150869_b(sender, args[i]);
                if (names == null) {
                    if (EntitySelector.func_82378_b(args[i])) {
                        throw new PlayerNotFoundException("commands.generic.selector.notFound", args[i]);
                    }
                } else {
                    part = names;
                }
            }
            text.func_150257_a(part);
        }
        return text;
    }

    /** joinNiceString: "a, b and c". */
    public static String func_71527_a(Object[] elements) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            if (i > 0) {
                sb.append(i == elements.length - 1 ? " and " : ", ");
            }
            sb.append(elements[i]);
        }
        return sb.toString();
    }

    /** joinNiceStringFromCollection. */
    public static String func_96333_a(Collection<String> strings) {
        return func_71527_a(strings.toArray(new String[0]));
    }

    // ---- completion

    /** doesStringStartWith, case-insensitively. */
    public static boolean func_71523_a(String original, String region) {
        return region.regionMatches(true, 0, original, 0, original.length());
    }

    /** getListOfStringsMatchingLastWord. */
    public static List<String> func_71530_a(String[] args, String... possibilities) {
        return func_175762_a(args, java.util.Arrays.asList(possibilities));
    }

    /** getListOfStringsMatchingLastWord over a collection (resource locations match by path too). */
    public static List<String> func_175762_a(String[] args, Collection<?> possibilities) {
        // An empty args array is matched as an empty word here; Minecraft reads the last element
        // without a check, so there it fails.
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<>();
        for (Object o : possibilities) {
            String s = o instanceof ResourceLocation ? o.toString() : String.valueOf(o);
            if (func_71523_a(last, s)) {
                matches.add(s);
            }
        }
        if (matches.isEmpty()) {
            for (Object o : possibilities) {
                if (o instanceof ResourceLocation && func_71523_a(last, ((ResourceLocation) o).func_110623_a())) {
                    matches.add(o.toString());
                }
            }
        }
        return matches;
    }

    /** getTabCompletionCoordinate: "~" or the looked-at block's coordinate for the next of three args. */
    public static List<String> func_175771_a(String[] args, int index, @Nullable BlockPos pos) {
        if (pos == null) {
            // These lists are immutable, unlike Minecraft's, which are new ArrayLists a caller may
            // add to.
            return Collections.singletonList("~");
        }
        int i = args.length - 1;
        String value;
        if (i == index) {
            value = Integer.toString(pos.func_177958_n());
        } else if (i == index + 1) {
            value = Integer.toString(pos.func_177956_o());
        } else if (i == index + 2) {
            value = Integer.toString(pos.func_177952_p());
        } else {
            return Collections.emptyList();
        }
        return Collections.singletonList(value);
    }

    // ---- feedback

    /** notifyCommandListener. */
    public static void func_152373_a(ICommandSender sender, ICommand command, String key, Object... args) {
        func_152374_a(sender, command, 0, key, args);
    }

    /** notifyCommandListener with flags. */
    public static void func_152374_a(ICommandSender sender, ICommand command, int flags, String key, Object... args) {
        if (commandListener != null) {
            commandListener.func_152372_a(sender, command, flags, key, args);
        }
    }

    /** setCommandListener. */
    public static void func_71529_a(ICommandListener listener) {
        commandListener = listener;
    }
}
