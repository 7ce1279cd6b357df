// Stand-in for net.minecraft.command.EntitySelector (net.minecraft): matches @s @p @a @e @r selectors (type, name, tag, r, rm, c/limit, x y z).
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class EntitySelector {
    private static final Pattern TOKEN = Pattern.compile("^@([pares])(?:\\[([^ ]*)\\])?$");
    private static final Random RANDOM = new Random();

    /** isSelector. */
    public static boolean func_82378_b(String token) {
        return TOKEN.matcher(token).matches();
    }

    /** matchesMultiplePlayers: a selector that may match more than one. */
    public static boolean func_82377_a(String token) {
        Matcher m = TOKEN.matcher(token);
        if (!m.matches()) {
            return false;
        }
        Map<String, String> args = arguments(m.group(2));
        String type = m.group(1);
        int limit = limit(type, args);
        return !"s".equals(type) && limit != 1;
    }

    /** matchOnePlayer. */
    @Nullable
    public static EntityPlayerMP func_82386_a(ICommandSender sender, String token) throws CommandException {
        return func_179652_a(sender, token, EntityPlayerMP.class);
    }

    /** matchOneEntity: the only match, or null when none or several. */
    @Nullable
    public static <T extends Entity> T func_179652_a(ICommandSender sender, String token, Class<? extends T> type)
            throws CommandException {
        List<T> list = func_179656_b(sender, token, type);
        return list.size() == 1 ? list.get(0) : null;
    }

    /** matchEntitiesToTextComponent: the matches' display names joined by ", ", or null for none. */
    @Nullable
    public static ITextComponent func_150869_b(ICommandSender sender, String token) throws CommandException {
        List<Entity> list = func_179656_b(sender, token, Entity.class);
        if (list.isEmpty()) {
            return null;
        }
        ITextComponent text = new TextComponentString("");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                text.func_150258_a(", ");
            }
            text.func_150257_a(list.get(i).func_145748_c_());
        }
        return text;
    }

    /** matchEntities: every entity of the class that the selector matches; empty when not a selector. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> List<T> func_179656_b(ICommandSender sender, String token, Class<? extends T> type)
            throws CommandException {
        Matcher m = TOKEN.matcher(token);
        if (!m.matches() || !sender.func_70003_b(1, "@")) {
            return Collections.emptyList();
        }
        String kind = m.group(1);
        Map<String, String> args = arguments(m.group(2));
        Vec3d origin = sender.func_174791_d();
        double x = args.containsKey("x") ? CommandBase.func_175761_b(origin.field_72450_a, args.get("x"), false) : origin.field_72450_a;
        double y = args.containsKey("y") ? CommandBase.func_175761_b(origin.field_72448_b, args.get("y"), false) : origin.field_72448_b;
        double z = args.containsKey("z") ? CommandBase.func_175761_b(origin.field_72449_c, args.get("z"), false) : origin.field_72449_c;
        boolean players = "p".equals(kind) || "a".equals(kind) || "r".equals(kind);

        List<Entity> candidates = new ArrayList<>();
        if ("s".equals(kind)) {
            Entity self = sender.func_174793_f();
            if (self != null) {
                candidates.add(self);
            }
        } else {
            for (World world : worlds(sender, args)) {
                if (players) {
                    for (EntityPlayer p : new ArrayList<>(world.field_73010_i)) {
                        candidates.add(p);
                    }
                } else {
                    candidates.addAll(new ArrayList<>(world.field_72996_f));
                }
            }
        }

        List<Entity> matches = new ArrayList<>();
        for (Entity e : candidates) {
            if (type.isInstance(e) && matches(e, args, x, y, z)) {
                matches.add(e);
            }
        }
        int limit = limit(kind, args);
        // Here @a and @e are sorted by distance only when a count is given, while the real
        // selector always sorts them. With a count of 1 the real selector also picks the sender
        // itself when it matches (not for @r), so @p run by a player gives that player; this stub
        // does neither.
        if ("r".equals(kind)) {
            Collections.shuffle(matches, RANDOM);
        } else if ("p".equals(kind) || args.containsKey("c") || args.containsKey("limit")) {
            Comparator<Entity> nearest = Comparator.comparingDouble(e -> e.func_70092_e(x, y, z));
            matches.sort(limit < 0 ? nearest.reversed() : nearest);
        }
        int count = Math.abs(limit);
        if (count > 0 && matches.size() > count) {
            matches = new ArrayList<>(matches.subList(0, count));
        }
        return (List<T>) matches;
    }

    /**
     * Only type, name, tag, r, rm and distance filter here; the real selector's m, l, lm, team,
     * score_, rx, ry and dx/dy/dz keys are read into the map but ignored.
     */
    private static boolean matches(Entity e, Map<String, String> args, double x, double y, double z)
            throws CommandException {
        if (!e.func_70089_S() && !(e instanceof EntityPlayer)) {
            return false;
        }
        String type = args.get("type");
        if (type != null) {
            boolean negate = type.startsWith("!");
            ResourceLocation wanted = new ResourceLocation(negate ? type.substring(1) : type);
            boolean is = e instanceof EntityPlayer ? wanted.equals(new ResourceLocation("player"))
                    : wanted.equals(EntityList.func_191301_a(e));
            if (is == negate) {
                return false;
            }
        }
        String name = args.get("name");
        if (name != null) {
            boolean negate = name.startsWith("!");
            boolean is = e.func_70005_c_().equals(negate ? name.substring(1) : name);
            if (is == negate) {
                return false;
            }
        }
        String tag = args.get("tag");
        if (tag != null) {
            boolean negate = tag.startsWith("!");
            String t = negate ? tag.substring(1) : tag;
            boolean is = t.isEmpty() ? !e.func_184216_O().isEmpty() : e.func_184216_O().contains(t);
            if (is == negate) {
                return false;
            }
        }
        double dist = Math.sqrt(e.func_70092_e(x, y, z));
        if (args.containsKey("r") && dist > CommandBase.func_175765_c(args.get("r"))) {
            return false;
        }
        if (args.containsKey("rm") && dist < CommandBase.func_175765_c(args.get("rm"))) {
            return false;
        }
        // The real selector has no distance key. Here it is a range: distance=2..5 keeps entities
        // 2 to 5 blocks away, ..5 means 0 to 5, 2.. means at least 2, and 3 alone means exactly 3.
        String distance = args.get("distance");
        if (distance != null) {
            int dots = distance.indexOf("..");
            double min = dots < 0 ? CommandBase.func_175765_c(distance) : dots == 0 ? 0.0D : CommandBase.func_175765_c(distance.substring(0, dots));
            double max = dots < 0 ? min : dots + 2 >= distance.length() ? Double.MAX_VALUE : CommandBase.func_175765_c(distance.substring(dots + 2));
            if (dist < min || dist > max) {
                return false;
            }
        }
        return true;
    }

    private static List<World> worlds(ICommandSender sender, Map<String, String> args) {
        List<World> worlds = new ArrayList<>();
        MinecraftServer server = sender.func_184102_h();
        boolean local = args.containsKey("x") || args.containsKey("y") || args.containsKey("z") || args.containsKey("r")
                || args.containsKey("rm") || args.containsKey("distance");
        if (local || server == null) {
            if (sender.func_130014_f_() != null) {
                worlds.add(sender.func_130014_f_());
            }
        } else {
            for (World w : server.field_71305_c) {
                if (w != null) {
                    worlds.add(w);
                }
            }
        }
        return worlds;
    }

    private static int limit(String kind, Map<String, String> args) {
        // The real selector reads only c for the count; limit is an extra here and wins over c
        // when both are given.
        String c = args.containsKey("limit") ? args.get("limit") : args.get("c");
        if (c != null) {
            try {
                return Integer.parseInt(c);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return "p".equals(kind) || "r".equals(kind) || "s".equals(kind) ? 1 : 0;
    }

    private static Map<String, String> arguments(@Nullable String text) {
        Map<String, String> args = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return args;
        }
        String[] positional = {"x", "y", "z", "r"};
        int index = 0;
        for (String part : text.split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                if (index < positional.length) {
                    args.put(positional[index], part);
                }
                index++;
            } else {
                args.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return args;
    }
}
