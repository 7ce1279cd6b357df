package com.midezo.backportcore.creative;

import com.midezo.backportcore.BackportCore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * The vanilla creative order, read from two assets:
 * <ul>
 *     <li>vanilla_order.txt, one vanilla item per line in browser order, then its creative tab
 *     ({@code -} for none), then the flags {@code before} and {@code new}.</li>
 *     <li>legacy_items.txt, {@code old-id new-id} for a renamed item (an old id may carry
 *     {@code .meta}), and {@code egg entity-id new-name} for a renamed spawn egg.</li>
 * </ul>
 * Blank lines and lines starting with {@code #} are skipped.
 */
public final class VanillaOrder
{
    private static final String ORDER = "/assets/backportcore/creative/vanilla_order.txt";
    private static final String LEGACY = "/assets/backportcore/creative/legacy_items.txt";

    /**
     * Null until load() runs. load() tests positions, so positions is assigned last.
     */
    private static Map<String, Integer> positions;
    private static Map<String, Double> keys;
    private static Map<String, String> tabs;
    private static Set<String> before;
    private static Map<String, String> legacy;
    private static Map<String, String> eggRenames;

    private VanillaOrder() { }

    /** The position the item gets in the modern browser, or -1 when vanilla has none. */
    public static int position(String modernId)
    {
        load();
        Integer position = positions.get(modernId);
        return position == null ? -1 : position;
    }

    /**
     * The sort key of the item, or NaN when vanilla has none: items without the {@code new} flag
     * count up from 0, and each {@code new} item follows the one before it by a thousandth per step.
     */
    public static double key(String modernId)
    {
        load();
        Double key = keys.get(modernId);
        return key == null ? Double.NaN : key;
    }

    /** True for an item flagged {@code before} in the order file. */
    public static boolean placedBefore(String modernId)
    {
        load();
        return before.contains(modernId);
    }

    /** The creative tab the item is in, or null when vanilla puts it in none. */
    public static @Nullable CreativeTabs tab(String modernId)
    {
        load();
        String name = tabs.get(modernId);
        // A tab name that byName does not know also gives null.
        return name == null ? null : byName(name);
    }

    /** The name of a vanilla tab, or "another mod's tab" for any other. */
    public static String nameOf(CreativeTabs tab)
    {
        for (String name : new String[]{"BUILDING_BLOCKS", "DECORATIONS", "REDSTONE",
                "TRANSPORTATION", "MISC", "FOOD", "TOOLS", "COMBAT", "BREWING"})
        {
            if (byName(name) == tab)
            {
                return name;
            }
        }

        return "another mod's tab";
    }

    static @Nullable CreativeTabs byName(String name)
    {
        switch (name)
        {
            case "BUILDING_BLOCKS": return CreativeTabs.field_78030_b;
            case "DECORATIONS": return CreativeTabs.field_78031_c;
            case "REDSTONE": return CreativeTabs.field_78028_d;
            case "TRANSPORTATION": return CreativeTabs.field_78029_e;
            case "MISC": return CreativeTabs.field_78026_f;
            case "FOOD": return CreativeTabs.field_78039_h;
            case "TOOLS": return CreativeTabs.field_78040_i;
            case "COMBAT": return CreativeTabs.field_78037_j;
            case "BREWING": return CreativeTabs.field_78038_k;
            default: return null;
        }
    }

    /**
     * The modern id of a vanilla stack, or null for a stack that is not a vanilla item.
     */
    public static @Nullable String modernId(ItemStack stack)
    {
        ResourceLocation name = stack.func_77973_b().getRegistryName();

        if (name == null || !"minecraft".equals(name.func_110624_b()))
        {
            return null;
        }

        load();

        // A spawn egg's id comes from the entity stored on the stack, or null when there is none.
        if (stack.func_77973_b() == Items.field_151063_bx)
        {
            ResourceLocation entity = ItemMonsterPlacer.func_190908_h(stack);
            return entity == null ? null : modernEggId(entity);
        }

        String key = name.toString();
        // The metadata form is tried first: minecraft:wool with meta 14 is looked up as
        // minecraft:wool.14 before minecraft:wool.
        String exact = legacy.get(key + "." + stack.func_77960_j());

        if (exact != null)
        {
            return exact;
        }

        String plain = legacy.get(key);

        // Items that were never renamed keep their id.
        return plain != null ? plain : key;
    }

    /**
     * The modern egg id of a vanilla mob, or null for a modded one.
     */
    public static @Nullable String modernEggId(ResourceLocation entityId)
    {
        if (!"minecraft".equals(entityId.func_110624_b()))
        {
            return null;
        }

        load();

        String path = eggRenames.get(entityId.toString());
        // A rename is used whole before the suffix. Without one, minecraft:pig gives
        // minecraft:pig_spawn_egg.
        return (path != null ? path : entityId.toString()) + "_spawn_egg";
    }

    private static synchronized void load()
    {
        if (positions != null)
        {
            return;
        }

        Map<String, Integer> pos = new HashMap<>();
        Map<String, String> tab = new HashMap<>();
        Set<String> first = new HashSet<>();
        Map<String, String> old = new HashMap<>();
        Map<String, String> eggs = new HashMap<>();
        Map<String, Double> key = new HashMap<>();
        // n counts positions. last1192 is the key of the latest plain item, and added counts the
        // new items since it.
        int n = 0;
        int last1192 = -1;
        int added = 0;

        for (String line : lines(ORDER))
        {
            String[] f = line.split(" ");

            // A repeated id keeps its first position and key, but its tab and before flag are
            // still read again.
            if (!pos.containsKey(f[0]))
            {
                pos.put(f[0], n++);
                boolean isNew = false;
                for (int i = 2; i < f.length; i++)
                {
                    isNew |= "new".equals(f[i]);
                }

                if (isNew)
                {
                    added++;
                    // After a plain item keyed 3, two new items get 3.001 and 3.002, and the next
                    // plain item gets 4. New items before any plain one go below 0, starting at
                    // -0.999.
                    key.put(f[0], last1192 + added * 0.001);
                }
                else
                {
                    key.put(f[0], (double) (++last1192));
                    added = 0;
                }
            }
            // A missing tab column or "-" leaves no entry. On repeated ids, the last tab read
            // wins.
            if (f.length > 1 && !"-".equals(f[1]))
            {
                tab.put(f[0], f[1]);
            }
            for (int i = 2; i < f.length; i++)
            {
                if ("before".equals(f[i]))
                {
                    first.add(f[0]);
                }
            }
        }

        for (String line : lines(LEGACY))
        {
            String[] f = line.split(" ");

            // Lines with any other shape are ignored without a message.
            if (f.length == 3 && "egg".equals(f[0]))
            {
                eggs.put(f[1], f[2]);
            }
            else if (f.length == 2)
            {
                old.put(f[0], f[1]);
            }
        }

        keys = key;
        tabs = tab;
        before = first;
        legacy = old;
        eggRenames = eggs;
        // Set last so that load() only returns early once every other map is in place.
        positions = pos;
    }

    private static Iterable<String> lines(String path)
    {
        List<String> out = new ArrayList<>();

        try (InputStream in = VanillaOrder.class.getResourceAsStream(path))
        {
            // A missing asset yields no lines. The maps still load empty, so every id has position
            // -1 and loading is not retried.
            if (in == null)
            {
                BackportCore.LOGGER.error("Creative tabs: {} is missing from the jar", path);
                return out;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#"))
                {
                    out.add(line);
                }
            }
        }
        catch (Exception exception)
        {
            // Lines read before the failure are still returned and used.
            BackportCore.LOGGER.error("Creative tabs: could not read {}", path, exception);
        }

        return out;
    }
}
