package com.midezo.backportcore.supply;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.recipe.RecipeUnlocks;
import com.midezo.backportcore.settings.Family;
import com.midezo.backportcore.shared.SharedBlocks;
import com.midezo.backportcore.structure.ModernItems;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.crafting.CompoundIngredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.OreIngredient;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

/**
 * Registers recipes for the supplied blocks, read from recipes.txt in the jar.
 * <p>
 * A recipe is registered only when every ingredient it names exists in the
 * game and its output is a supplied block that is in use. A recipe whose
 * grid another recipe already matches is left out.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class SuppliedRecipes {
  /** The recipe data shipped with the jar (tab separated). */
  private static final String TABLE = "/assets/backportcore/supplied/recipes.txt";

  /** Item tags the table names and the matching ore names. */
  private static final Map<String, String> ORE_NAMES = new HashMap<>();

  static {
    // A tag listed here also accepts every item under its ore name, but only when that ore name
    // has entries at the time recipes are built.
    ORE_NAMES.put("planks", "plankWood");
    ORE_NAMES.put("logs", "logWood");
    ORE_NAMES.put("wooden_slabs", "slabWood");
  }

  /** The recipes added so far, recipe to result, read by the reports. */
  @Nonnull private static final Map<String, String> ADDED = new LinkedHashMap<>();

  /** Ingredients the game lacks, to how many recipes they blocked. */
  @Nonnull private static final Map<String, Integer> MISSING = new TreeMap<>();

  /** The last number of recipes added, for the reports. */
  public static volatile int added;

  /** How many of them are smelting recipes. */
  public static volatile int smelting;

  /** The copies left without a recipe, see {@link #registerRecipes}. */
  public static volatile int decorative;

  private SuppliedRecipes() {}

  /** @return the recipes added so far, recipe to result */
  @Nonnull
  public static synchronized Map<String, String> added() {
    // Copied under the lock, so a caller keeps a fixed snapshot even if the recipes are registered
    // again.
    return Collections.unmodifiableMap(new LinkedHashMap<>(ADDED));
  }

  /** @return the ingredients the game lacks, to how many recipes each blocked */
  @Nonnull
  public static synchronized Map<String, Integer> missing() {
    return Collections.unmodifiableMap(new TreeMap<>(MISSING));
  }

  /**
   * Lowest priority, so recipes that other handlers of this event register first are already in
   * the registry when takenBy looks for a matching grid.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static synchronized void registerRecipes(
      @Nonnull RegistryEvent.Register<IRecipe> event) {
    Map<String, Block> copies = SuppliedBlocks.blocks();
    if (copies.isEmpty()) {
      return; // the blocks are not in use; there is nothing to craft.
    }
    long start = System.nanoTime();
    // Cleared so that a repeated event reports only its own run.
    ADDED.clear();
    MISSING.clear();
    Map<String, Set<String>> tags = new HashMap<>();
    List<String[]> recipes = new ArrayList<>();
    read(tags, recipes);
    Set<String> crafted = new LinkedHashSet<>();
    Set<String> wanted = new LinkedHashSet<>();
    // Results of recipes whose grid another recipe has; those crafted
    // by another recipe are taken out before the report.
    Set<String> takenResults = new LinkedHashSet<>();
    List<String> takenNames = new ArrayList<>();
    int taken = 0;
    int smelted = 0;
    // Row fields: 0 is the kind (smelting, shaped, anything else is shapeless). 1 is the recipe
    // name, 2 the result and 3 the count. 4 is the experience for smelting or the group otherwise.
    // 5 is the smelting input, the shaped rows or the first shapeless ingredient. Fields from 6 on
    // are the shaped keys.
    for (String[] r : recipes) {
      if (r.length < 3) {
        continue; // too short to name a result, so this row is skipped.
      }
      String result = r[2];
      Block copy = copies.get(result);
      if (copy == null || SuppliedBlocks.row(copy) == null) {
        continue; // not in use, or not a supplied block.
      }
      // Counted as wanted before the item check, so a copy skipped just below still falls in the
      // report's missing-ingredient share.
      wanted.add(result);
      Item item = SuppliedBlocks.itemOf(copy);
      if (item == Items.field_190931_a) {
        continue;
      }
      Set<String> missing = new LinkedHashSet<>();
      try {
        // A bad count throws and is caught below, which skips only this row.
        ItemStack out = new ItemStack(item, Integer.parseInt(r[3]));
        if ("smelting".equals(r[0])) {
          Ingredient in = ingredient(r[5], tags, missing);
          if (!missing.isEmpty()) {
            miss(missing);
            continue;
          }
          // Only the first matching stack is checked against the furnace.
          ItemStack input = in.func_193365_a()[0];
          // A furnace input has one result only.
          if (!FurnaceRecipes.func_77602_a().func_151395_a(input).func_190926_b()) {
            taken++;
            takenResults.add(result);
            takenNames.add(r[1]);
            continue;
          }
          // Adds one furnace entry per matching stack, so an ore ingredient adds one for each ore.
          // All entries share the output and the experience.
          for (ItemStack s : in.func_193365_a()) {
            GameRegistry.addSmelting(s.func_77946_l(), out, Float.parseFloat(r[4]));
          }
          // Counts table rows, not furnace entries.
          smelted++;
        } else {
          IRecipe recipe = "shaped".equals(r[0]) ? shaped(r, out, tags, missing)
              : shapeless(r, out, tags, missing);
          if (recipe == null) {
            miss(missing);
            continue;
          }
          // Only a shaped recipe passes its rows, so takenBy can place it in the grid's top left
          // corner.
          if (takenBy(recipe, "shaped".equals(r[0]) ? r[5].split("\\|") : null)) {
            taken++;
            takenResults.add(result);
            takenNames.add(r[1]);
            continue;
          }
          recipe.setRegistryName(new ResourceLocation("backportcore", "supplied/" + r[1]));
          event.getRegistry().register(recipe);
        }
        ADDED.put(r[1], result);
        crafted.add(result);
      } catch (RuntimeException e) {
        BackportCore.LOGGER
            .warn("Supplied blocks: could not add the recipe {}.", r[1], e);
      }
    }
    if (!ADDED.isEmpty()) {
      RecipeUnlocks.addMod("backportcore");
    }
    // Count the copies in use that have a table row.
    int rows = 0;
    for (String path : copies.keySet()) {
      if (SuppliedTable.rows().containsKey(path)) {
        rows++;
      }
    }
    added = ADDED.size();
    smelting = smelted;
    // Example: 10 copies in use have a row, 7 are named by a recipe row and 6 are crafted. That
    // gives 4 decorative and 3 with no recipe. With 1 taken result left, 4 - 3 - 1 = 0 are missing
    // ingredients.
    decorative = rows - crafted.size();
    int noRecipe = rows - wanted.size();
    // A result that another of its own recipes crafted is not decorative, so it leaves the taken
    // count before the report.
    takenResults.removeAll(crafted);
    BackportCore.LOGGER.info(
        "Supplied blocks: {} recipes added ({} smelting) for {} copies,"
            + " {} left decorative ({} missing ingredients, {} whose grid another recipe has,"
            + " {} with no vanilla recipe) ({} ms).", added, smelted, crafted.size(),
        decorative, decorative - noRecipe - takenResults.size(), takenResults.size(),
        noRecipe, (System.nanoTime() - start) / 1_000_000);
    if (!MISSING.isEmpty()) {
      BackportCore.LOGGER.debug("Supplied blocks: ingredients not in this game: {}", MISSING);
    }
    if (!takenNames.isEmpty()) {
      BackportCore.LOGGER.debug("Supplied blocks: recipes whose grid another recipe has: {}",
          takenNames);
    }
  }

  /**
   * Each recipe's set holds a spec once, so a spec counts at most once per recipe it blocked.
   */
  private static void miss(@Nonnull Set<String> missing) {
    for (String m : missing) {
      Integer n = MISSING.get(m);
      MISSING.put(m, n == null ? 1 : n + 1);
    }
  }

  @Nullable
  private static IRecipe shaped(@Nonnull String[] r, @Nonnull ItemStack out,
      @Nonnull Map<String, Set<String>> tags, @Nonnull Set<String> missing) {
    // Width comes from the first row. A shorter later row throws on charAt and the caller drops
    // the recipe; extra characters in a longer row are ignored.
    String[] rows = r[5].split("\\|");
    Map<Character, Ingredient> keys = new HashMap<>();
    // Each key field is a character, one separator character, then the spec. A repeated character
    // keeps the last spec.
    for (int i = 6; i < r.length; i++) {
      keys.put(r[i].charAt(0), ingredient(r[i].substring(2), tags, missing));
    }
    // Every key is resolved before this check, so all missing ingredients of the recipe are
    // recorded at once.
    if (!missing.isEmpty()) {
      return null;
    }
    CraftingHelper.ShapedPrimer primer = new CraftingHelper.ShapedPrimer();
    primer.width = rows[0].length();
    primer.height = rows.length;
    // The recipe also matches the left-right mirror of its pattern.
    primer.mirrored = true;
    // Every cell starts as Ingredient.field_193370_a, and '_' cells keep it.
    primer.input =
        NonNullList.func_191197_a(primer.width * primer.height, Ingredient.field_193370_a);
    for (int y = 0; y < rows.length; y++) {
      for (int x = 0; x < primer.width; x++) {
        char c = rows[y].charAt(x);
        if (c == '_') {
          continue;
        }
        primer.input.set(y * primer.width + x, keys.get(c));
      }
    }
    return new ShapedOreRecipe(group(r[4]), out, primer);
  }

  @Nullable
  private static IRecipe shapeless(@Nonnull String[] r, @Nonnull ItemStack out,
      @Nonnull Map<String, Set<String>> tags, @Nonnull Set<String> missing) {
    NonNullList<Ingredient> in = NonNullList.func_191196_a();
    for (int i = 5; i < r.length; i++) {
      in.add(ingredient(r[i], tags, missing));
    }
    // All ingredients are resolved first, so every missing one is recorded.
    return missing.isEmpty() ? new ShapelessOreRecipe(group(r[4]), in, out) : null;
  }

  @Nullable
  private static ResourceLocation group(@Nonnull String group) {
    // A '-' in the table means no group.
    return "-".equals(group) ? null : new ResourceLocation("backportcore", group);
  }

  /**
   * One ingredient: the named items, where a tag also takes its ore
   * dictionary name when that name has ores.
   */
  @Nonnull
  private static Ingredient ingredient(@Nonnull String spec, @Nonnull Map<String, Set<String>> tags,
      @Nonnull Set<String> missing) {
    // Ids that resolve to nothing are dropped silently, and the ingredient counts as missing only
    // when no part resolves. With several tags, the last one whose ore name has ores wins.
    List<ItemStack> stacks = new ArrayList<>();
    String ore = null;
    for (String part : spec.split(",")) {
      if (part.startsWith("#")) {
        String tag = part.substring(1);
        Set<String> items = tags.get(tag);
        if (items != null) {
          for (String id : items) {
            ItemStack s = stack(id);
            if (!s.func_190926_b()) {
              stacks.add(s);
            }
          }
        }
        String name = ORE_NAMES.get(tag);
        if (name != null && !OreDictionary.getOres(name, false).isEmpty()) {
          ore = name;
        }
      } else {
        ItemStack s = stack(part);
        if (!s.func_190926_b()) {
          stacks.add(s);
        }
      }
    }
    if (stacks.isEmpty() && ore == null) {
      // The whole spec is recorded, not the part that failed.
      missing.add(spec);
      // This is a placeholder: callers drop the recipe because missing is no longer empty.
      return Ingredient.field_193370_a;
    }
    Ingredient items = Ingredient.func_193369_a(stacks.toArray(new ItemStack[0]));
    if (ore == null) {
      return items;
    }
    if (stacks.isEmpty()) {
      return new OreIngredient(ore);
    }
    return new Compound(Arrays.asList(
        new OreIngredient(ore), items));
  }

  /** A compound of the given ingredients. */
  private static final class Compound extends CompoundIngredient {
    /**
     * Exists only to reach CompoundIngredient's protected constructor.
     */
    Compound(@Nonnull List<Ingredient> children) {
      super(children);
    }
  }

  /**
   * One value of the table as an item stack: a shared block of this mod,
   * the supplied copy, the owner mod's item, the vanilla item, then the
   * item of a loaded family mod. Empty when none is here.
   */
  @Nonnull
  static ItemStack stack(@Nonnull String id) {
    // A block the shared set registers under this mod's id.
    if (SharedBlocks.registers(id)) {
      ItemStack shared = registered(new ResourceLocation("backportcore", id));
      if (!shared.func_190926_b()) {
        return shared;
      }
    }
    SuppliedTable.Row row = SuppliedTable.rows().get(id);
    if (row != null) {
      // A copy in use decides the result even when its item is Items.field_190931_a. In that case
      // the owner, vanilla and family items are not tried.
      Block copy = SuppliedBlocks.block(id);
      if (copy != null) {
        Item item = SuppliedBlocks.itemOf(copy);
        return item == Items.field_190931_a ? ItemStack.field_190927_a : new ItemStack(item);
      }
      // The owner's item stands in only when the copy is not in use.
      if (row.owner != null && Loader.isModLoaded(row.owner)) {
        ItemStack s = registered(new ResourceLocation(row.owner, row.ownerName));
        if (!s.func_190926_b()) {
          return s;
        }
      }
    }
    ItemStack vanilla = ModernItems.stack("minecraft:" + id);
    if (!vanilla.func_190926_b()) {
      return vanilla;
    }
    for (Family.Member m : Family.MEMBERS) {
      // This mod is skipped. The first loaded member in Family.MEMBERS order that has the id wins.
      if (!"backportcore".equals(m.modid) && Loader.isModLoaded(m.modid)) {
        ItemStack s = registered(new ResourceLocation(m.modid, id));
        if (!s.func_190926_b()) {
          return s;
        }
      }
    }
    return ItemStack.field_190927_a;
  }

  @Nonnull
  private static ItemStack registered(@Nonnull ResourceLocation id) {
    // containsKey comes first, so an unknown id is not taken for whatever getValue returns for it.
    Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id)
        : null;
    return item == null || item == Items.field_190931_a ? ItemStack.field_190927_a
        : new ItemStack(item);
  }

  /** A container for the test grid; nothing interacts with it. */
  private static final class Bench extends Container {
    @Override
    public boolean func_75145_c(@Nonnull EntityPlayer player) {
      return false;
    }

    @Override
    public void func_75130_a(@Nonnull IInventory inventory) {}
  }

  /**
   * Whether another recipe already matches this recipe's grid.
   *
   * @param pattern the recipe's rows when it is shaped
   */
  private static boolean takenBy(@Nonnull IRecipe mine, @Nullable String[] pattern) {
    // Always a 3x3 grid, whatever the recipe's size.
    InventoryCrafting grid = new InventoryCrafting(new Bench(), 3, 3);
    List<Ingredient> in = mine.func_192400_c();
    int width = pattern == null ? 3 : pattern[0].length();
    for (int i = 0; i < in.size(); i++) {
      // Only the first option of each ingredient is tried. An ingredient with no options leaves
      // its cell empty.
      ItemStack[] options = in.get(i).func_193365_a();
      if (options.length == 0) {
        continue;
      }
      ItemStack s = options[0].func_77946_l();
      // A wildcard damage is set to 0 so that the grid holds one concrete stack.
      if (s.func_77960_j() == OreDictionary.WILDCARD_VALUE) {
        s.func_77964_b(0);
      }
      s.func_190920_e(1);
      // A shaped recipe's input is as wide as its rows, so it goes into
      // the top left corner; a shapeless one goes in as it comes.
      int slot = pattern == null ? i : i / width * 3 + i % width;
      // Example: with rows two wide, input 3 goes to slot 3 / 2 * 3 + 3 % 2 = 4, the middle of the
      // second row.
      grid.func_70299_a(slot, s);
    }
    // Any other recipe that is not dynamic and matches the grid takes it.
    for (IRecipe other : ForgeRegistries.RECIPES.getValuesCollection()) {
      if (other == mine || other.func_192399_d()) {
        continue;
      }
      try {
        if (other.func_77569_a(grid, null)) {
          return true;
        }
      } catch (RuntimeException e) {
        // a recipe that fails on this grid does not count.
      }
    }
    return false;
  }

  /** Reads the tags and recipes; tags are resolved only after the whole file is read. */
  private static void read(@Nonnull Map<String, Set<String>> tags,
      @Nonnull List<String[]> recipes) {
    // A missing file leaves tags and recipes empty, so nothing is registered.
    try (InputStream in = SuppliedRecipes.class.getResourceAsStream(TABLE)) {
      if (in == null) {
        BackportCore.LOGGER
            .error("The supplied-block recipes {} are missing from the jar.", TABLE);
        return;
      }
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isEmpty() || line.charAt(0) == '#') {
          continue;
        }
        // split drops trailing empty fields, so a row ending in empty fields is shorter than it
        // looks.
        String[] f = line.split("\t");
        if ("tag".equals(f[0])) {
          // A tag line holds the word tag, a name and comma-separated ids. A repeated name
          // replaces the earlier set.
          tags.put(f[1], new LinkedHashSet<>(Arrays.asList(f[2].split(","))));
        } else {
          // Recipe rows are not checked here. A short one fails in registerRecipes and is skipped
          // there.
          recipes.add(f);
        }
      }
    } catch (IOException | RuntimeException e) {
      // A failure mid-file keeps the lines read before it.
      BackportCore.LOGGER.error("Could not read the supplied-block recipes {}.", TABLE, e);
    }
  }
}
