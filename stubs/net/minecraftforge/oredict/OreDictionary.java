// Stand-in for net.minecraftforge.oredict.OreDictionary (Forge): ore names, each with the item stacks registered under it.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.Event;

public class OreDictionary {
    public static final int WILDCARD_VALUE = Short.MAX_VALUE;

    private static final List<String> idToName = new ArrayList<>();
    private static final Map<String, Integer> nameToId = new HashMap<>();
    private static final List<NonNullList<ItemStack>> idToStack = new ArrayList<>();
    private static final NonNullList<ItemStack> EMPTY_LIST = NonNullList.func_191196_a();

    // Posted on the event bus for every registration.
    public static class OreRegisterEvent extends Event {
        private final String name;
        private final ItemStack ore;

        public OreRegisterEvent(String name, ItemStack ore) {
            this.name = name;
            this.ore = ore;
        }

        public String getName() {
            return name;
        }

        public ItemStack getOre() {
            return ore;
        }
    }

    public static synchronized int getOreID(String name) {
        Integer id = nameToId.get(name);
        if (id == null) {
            id = idToName.size();
            idToName.add(name);
            nameToId.put(name, id);
            idToStack.add(NonNullList.func_191196_a());
        }
        return id;
    }

    public static synchronized String getOreName(int id) {
        return id >= 0 && id < idToName.size() ? idToName.get(id) : "Unknown";
    }

    public static synchronized String[] getOreNames() {
        return idToName.toArray(new String[0]);
    }

    public static synchronized boolean doesOreNameExist(String name) {
        return nameToId.containsKey(name);
    }

    public static NonNullList<ItemStack> getOres(String name) {
        return getOres(name, true);
    }

    // The live list for the name; an unknown name gives an empty list, made into a new entry only when asked.
    public static synchronized NonNullList<ItemStack> getOres(String name, boolean alwaysCreateEntry) {
        if (alwaysCreateEntry) return idToStack.get(getOreID(name));
        Integer id = nameToId.get(name);
        return id == null ? EMPTY_LIST : idToStack.get(id);
    }

    // The ids of every name with a stack of the same item and a matching (or wildcard) meta.
    public static synchronized int[] getOreIDs(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) throw new IllegalArgumentException("Stack can not be invalid!");
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < idToStack.size(); id++) {
            for (ItemStack ore : idToStack.get(id)) {
                if (itemMatches(ore, stack, false)) {
                    ids.add(id);
                    break;
                }
            }
        }
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++) out[i] = ids.get(i);
        return out;
    }

    // Same item, and the same meta unless the target's meta is the wildcard (strict: metas must be equal).
    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (input == null && target != null || input != null && target == null) return false;
        if (input == null) return true;
        return target.func_77973_b() == input.func_77973_b()
                && (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
    }

    public static void registerOre(String name, Item ore) {
        registerOre(name, new ItemStack(ore));
    }

    public static void registerOre(String name, Block ore) {
        registerOre(name, new ItemStack(ore));
    }

    public static void registerOre(String name, ItemStack ore) {
        if (name == null || name.isEmpty() || ore == null || ore.func_190926_b()) {
            throw new IllegalArgumentException("Invalid ore registration: " + name + " " + ore);
        }
        ItemStack copy = ore.func_77946_l();
        synchronized (OreDictionary.class) {
            idToStack.get(getOreID(name)).add(copy);
        }
        MinecraftForge.EVENT_BUS.post(new OreRegisterEvent(name, ore));
    }
}
