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

    // Forge's own names for the vanilla blocks and items that the game has, made at its start ("@*": every meta).
    static {
        net.minecraft.init.Bootstrap.func_151354_b();
        // This is only part of Forge's default list: names such as gemQuartz and the per-colour
        // dye names like dyeRed are not registered here.
        String[][] vanilla = {
                {"logWood", "log@*", "log2@*"}, {"plankWood", "planks@*"}, {"slabWood", "wooden_slab@*"},
                {"stairWood", "oak_stairs", "spruce_stairs", "birch_stairs", "jungle_stairs", "acacia_stairs", "dark_oak_stairs"},
                {"fenceWood", "fence", "spruce_fence", "birch_fence", "jungle_fence", "acacia_fence", "dark_oak_fence"},
                {"fenceGateWood", "fence_gate", "spruce_fence_gate", "birch_fence_gate", "jungle_fence_gate",
                        "acacia_fence_gate", "dark_oak_fence_gate"},
                {"doorWood", "wooden_door"}, {"stickWood", "stick"}, {"treeSapling", "sapling@*"},
                {"treeLeaves", "leaves@*", "leaves2@*"}, {"vine", "vine"},
                {"oreGold", "gold_ore"}, {"oreIron", "iron_ore"}, {"oreLapis", "lapis_ore"}, {"oreDiamond", "diamond_ore"},
                {"oreRedstone", "redstone_ore"}, {"oreEmerald", "emerald_ore"}, {"oreQuartz", "quartz_ore"},
                {"oreCoal", "coal_ore"}, {"ingotIron", "iron_ingot"}, {"ingotGold", "gold_ingot"}, {"ingotBrick", "brick"},
                {"gemDiamond", "diamond"}, {"gemEmerald", "emerald"}, {"gemLapis", "dye@4"}, {"dustRedstone", "redstone"},
                {"blockGold", "gold_block"}, {"blockIron", "iron_block"}, {"blockLapis", "lapis_block"},
                {"blockDiamond", "diamond_block"}, {"blockRedstone", "redstone_block"}, {"blockEmerald", "emerald_block"},
                {"blockQuartz", "quartz_block"}, {"blockCoal", "coal_block"}, {"cropWheat", "wheat"},
                {"blockCactus", "cactus"}, {"dye", "dye@*"}, {"string", "string"}, {"netherStar", "nether_star"},
                {"dirt", "dirt@*"}, {"grass", "grass"}, {"stone", "stone"}, {"cobblestone", "cobblestone"},
                {"gravel", "gravel"}, {"sand", "sand@*"}, {"sandstone", "sandstone@*", "red_sandstone@*"},
                {"netherrack", "netherrack"}, {"obsidian", "obsidian"}, {"glowstone", "glowstone"}, {"endstone", "end_stone"},
                {"torch", "torch"}, {"workbench", "crafting_table"}, {"blockSlime", "slime"}, {"glass", "glass"},
                {"blockGlass", "glass", "stained_glass@*"}, {"paneGlass", "glass_pane", "stained_glass_pane@*"},
                {"chest", "chest", "ender_chest", "trapped_chest"}, {"chestWood", "chest", "trapped_chest"},
                {"chestEnder", "ender_chest"}, {"chestTrapped", "trapped_chest"}};
        for (String[] row : vanilla) {
            for (int i = 1; i < row.length; i++) {
                String[] item = row[i].split("@");
                registerOre(row[0], new ItemStack(Item.func_111206_d(item[0]), 1,
                        item.length == 1 ? 0 : item[1].equals("*") ? WILDCARD_VALUE : Integer.parseInt(item[1])));
            }
        }
    }

    // Posted on the event bus for every registration.
    public static class OreRegisterEvent extends Event {
        private final String name;
        private final ItemStack ore;

        public OreRegisterEvent(String name, ItemStack ore) {
            this.name = name;
            this.ore = ore;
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

    public static NonNullList<ItemStack> getOres(String name) {
        return getOres(name, true);
    }

    // The live list for the name; an unknown name gives an empty list, made into a new entry only when asked.
    public static synchronized NonNullList<ItemStack> getOres(String name, boolean alwaysCreateEntry) {
        // Returns the live backing list, so a caller can change the dictionary through it; Forge
        // hands out an unmodifiable view.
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

    /**
     * Every call adds a copy and posts an event, even for a stack already under that name; Forge
     * skips such a repeat without adding or posting, and ignores the name "Unknown".
     */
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
