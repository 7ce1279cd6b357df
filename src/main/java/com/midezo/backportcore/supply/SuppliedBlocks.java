package com.midezo.backportcore.supply;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.shared.SharedBlocks;
import com.midezo.backportcore.structure.ModernBlockScan;
import com.midezo.backportcore.structure.ModernPalette;
import com.midezo.backportcore.supply.tile.SuppliedTiles;
import com.midezo.backportcore.util.BlockStates;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemDoor;
import net.minecraft.item.ItemSlab;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Registers the modern blocks of the supplied table that this instance's worlds use and
 * no installed backport provides, with their items, and remaps block and item ids between
 * Core's supplied blocks and the backports that own them.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class SuppliedBlocks {

  private static final Map<String, Block> BLOCKS = new LinkedHashMap<>();
  private static final Map<Block, Item> ITEMS = new HashMap<>();

  private SuppliedBlocks() {
  }

  /** One supplied block by name, if supplying it. */
  @Nullable
  public static synchronized Block block(String name) {
    return BLOCKS.get(name);
  }

  /** The supplied blocks by name. */
  public static synchronized Map<String, Block> blocks() {
    return Collections.unmodifiableMap(new LinkedHashMap<>(BLOCKS));
  }

  /**
   * The persistent list of every name Core has supplied in this instance. Every name on it
   * keeps being registered, so worlds that hold those blocks keep them.
   */
  public static File listFile() {
    return new File(Loader.instance().getConfigDir(), "backportcore/supplied_blocks.txt");
  }

  /** Registers the supplied blocks at the lowest priority, after the other registrants. */
  public static final class Late {
    private Late() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
      SuppliedBlocks.registerBlocks(event);
    }
  }

  /** Subscribes the {@link Late} registrar to the Forge event bus. */
  public static void subscribeLate() {
    MinecraftForge.EVENT_BUS.register(Late.class);
  }

  /**
   * Registers every row that is listed or used in a world, unless it is shared, its owner
   * registers it, or something else already provides it, and updates the list.
   */
  static synchronized void registerBlocks(RegistryEvent.Register<Block> event) {
    long started = System.nanoTime();
    // Cleared so that a repeated block registry event rebuilds the map from scratch. registerItems
    // and target() then see only this pass's blocks.
    BLOCKS.clear();

    SuppliedTiles.registerTiles();

    Set<String> read = readList();
    Set<String> listed = read != null ? read : Collections.emptySet();
    Map<String, ModernBlockScan.Use> used = ModernBlockScan.uses();
    // Starts as the listed names, so a listed name is never dropped from the file, even when its
    // row is now shared or owned elsewhere. The list only grows.
    Set<String> kept = new LinkedHashSet<>(listed);
    int shared = 0;

    for (SuppliedTable.Row row : SuppliedTable.rows().values()) {
      boolean inUse = listed.contains(row.name)
          || used.containsKey("minecraft:" + row.name)
          // A sign or torch is also wanted when its floor or wall counterpart is.
          || wantedWith(row, listed, used);
      if (!inUse) {
        continue;
      }
      // Shared rows and rows left to an owner are counted together as "left to their installed
      // backports".
      if (SharedBlocks.registers(row.name)) {
        shared++;
        continue;
      }

      // Left to the installed backport that owns it.
      if (ownerHas(row)) {
        shared++;
        continue;
      }

      // A block not yet listed is only supplied when nothing else resolves it.
      if (!listed.contains(row.name) && providedElsewhere(row)) {
        continue;
      }

      Block block = SuppliedShapes.create(row);
      name(block, row.name);
      event.getRegistry().register(block);
      BLOCKS.put(row.name, block);
      // A slab row registers two blocks, the half under row.name and the full one under
      // row.doubleSlab(). Only the half's name goes on the list, because the double is derived
      // from the row.
      if (block instanceof SuppliedShapes.Slab) {
        Block full = SuppliedShapes.doubleSlab(row, (SuppliedShapes.Slab) block);
        name(full, row.doubleSlab());
        event.getRegistry().register(full);
        BLOCKS.put(row.doubleSlab(), full);
      }
      kept.add(row.name);
    }

    // Since kept holds every listed name, inequality means names were added. An unchanged run
    // leaves the file untouched, and so does a list that could not be read, which keeps its names.
    if (read != null && !kept.equals(listed)) {
      writeList(kept);
    }

    if (!BLOCKS.isEmpty() || shared > 0) {
      BackportCore.LOGGER.info(
          "Supplied blocks: {} registered, {} left to their installed backports ({} ms).",
          BLOCKS.size(), shared, (System.nanoTime() - started) / 1_000_000);
    }
  }

  /**
   * Whether a sign or torch row is wanted because its paired floor or wall block is listed
   * or used.
   */
  private static boolean wantedWith(SuppliedTable.Row row, Set<String> listed,
      Map<String, ModernBlockScan.Use> used) {
    String other;
    switch (row.shape) {
      case "sign":
        // The name must end with the suffix, e.g. "oak_sign" pairs with "oak_wall_sign".
        other = row.name.substring(0, row.name.length() - "_sign".length())
            + "_wall_sign";
        break;
      case "hanging_sign":
        // e.g. "oak_hanging_sign" pairs with "oak_wall_hanging_sign".
        other = row.name.substring(0,
            row.name.length() - "_hanging_sign".length()) + "_wall_hanging_sign";
        break;
      // A wall sign's pair is the standing sign it drops.
      case "wall_sign":
      case "wall_hanging_sign":
        other = row.drop;
        break;
      case "torch":
        // e.g. "soul_torch" pairs with "soul_wall_torch".
        other = row.name.substring(0,
            row.name.length() - "_torch".length()) + "_wall_torch";
        break;
      default:
        return false;
    }
    // Listed names carry no namespace, while scan keys carry "minecraft:".
    return listed.contains(other) || used.containsKey("minecraft:" + other);
  }

  /** Registers an item for each supplied block; wall blocks share their floor block's item. */
  @SubscribeEvent
  public static synchronized void registerItems(RegistryEvent.Register<Item> event) {
    // Wall blocks paired with their floor block, whose item they take.
    List<Block[]> walls = new ArrayList<>();
    for (Map.Entry<String, Block> e : BLOCKS.entrySet()) {
      Block block = e.getValue();
      SuppliedTable.Row tileRow = row(block);
      Item tileItem = tileRow != null && SuppliedTiles.handles(tileRow.shape)
          ? SuppliedTiles.item(tileRow, block, BLOCKS::get) : null;
      // A tile block with no item of its own takes its floor block's item, if that floor is
      // supplied. Otherwise it gets no entry here.
      if (tileItem == SuppliedTiles.NO_ITEM) {
        String floor = SuppliedTiles.floorOf(tileRow);
        if (floor != null && BLOCKS.get(floor) != null) {
          walls.add(new Block[] {block, BLOCKS.get(floor)});
        }
        continue;
      }
      Item item;
      if (tileItem != null) {
        item = tileItem;
        // Drops the first five characters ("tile."), so a key "tile.backportcore.oak_sign" becomes
        // "backportcore.oak_sign".
        item.func_77655_b(block.func_149739_a().substring("tile.".length()));
      } else if (block instanceof SuppliedShapes.DoubleSlab) {
        // Placed by its half slab's item.
        continue;
      } else if (block instanceof SuppliedShapes.HalfSlab) {
        SuppliedTable.Row row = ((SuppliedShapes.Slab) block).row;
        // The item is built with both halves. The double is already in BLOCKS because
        // registerBlocks adds it with its half.
        item = new ItemSlab(block, (SuppliedShapes.Slab) block,
            (SuppliedShapes.Slab) BLOCKS.get(row.doubleSlab()));
      } else if (block instanceof SuppliedShapes.Door) {
        item = new ItemDoor(block);
        item.func_77655_b(block.func_149739_a().substring("tile.".length()));
        item.func_77637_a(block.func_149708_J());
      } else {
        item = new ItemBlock(block);
      }
      // The item takes the block's id, so one remap target serves both the block and the item with
      // that id.
      item.setRegistryName(block.getRegistryName());
      event.getRegistry().register(item);
      ITEMS.put(block, item);
    }
    // Walls are resolved after the loop because their floor block's item may come later in the
    // iteration. A wall whose floor got no item keeps no entry, and itemOf falls back.
    for (Block[] wall : walls) {
      Item floor = ITEMS.get(wall[1]);
      if (floor != null) {
        ITEMS.put(wall[0], floor);
      }
    }
  }

  /** The item of a supplied block. */
  public static Item itemOf(Block block) {
    Item item = ITEMS.get(block);
    // Blocks with no entry here fall back to the item lookup by block.
    return item != null ? item : Item.func_150898_a(block);
  }

  /** The row for one of our blocks, by the name it registered under. */
  @Nullable
  public static SuppliedTable.Row row(Block block) {
    ResourceLocation id = block.getRegistryName();
    // Rows are looked up only for ids in the backportcore namespace. Any other id gives null.
    return id != null && "backportcore".equals(id.func_110624_b())
        ? SuppliedTable.rows().get(id.func_110623_a()) : null;
  }

  /** Buttons take facing up or down in place of the modern face property. */
  public static Map<String, String> props(Block block, Map<String, String> props) {
    // Non-buttons get the same map back, not a copy.
    if (!(block instanceof SuppliedShapes.Button)) {
      return props;
    }
    Map<String, String> out = new LinkedHashMap<>(props);
    // "face" is always removed from a button's map. Values other than floor or ceiling add no
    // "facing" and leave any existing one as it was.
    String face = out.remove("face");
    if ("floor".equals(face)) {
      out.put("facing", "up");
    } else if ("ceiling".equals(face)) {
      out.put("facing", "down");
    }
    return out;
  }

  // -------------------------------------------------------------------------
  // Layout checks.
  // -------------------------------------------------------------------------

  /**
   * Compares the meta layout of every row whose owner is installed with the owner's, logs
   * the totals and returns how many states differ.
   */
  public static int checkLayouts() {
    int rows = 0;
    int states = 0;
    int differ = 0;
    for (SuppliedTable.Row row : SuppliedTable.rows().values()) {
      // A shared row's owner is the block under Core's own namespace.
      Block owner = SharedBlocks.registers(row.name)
          ? registered(new ResourceLocation("backportcore", row.name))
          : row.owner == null ? null
              : registered(new ResourceLocation(row.owner, row.ownerName));
      if (owner == null) {
        continue;
      }
      rows++;
      int[] result = checkLayout(row, owner);
      states += result[0];
      differ += result[1];
    }
    BackportCore.LOGGER.info(
        "Supplied block layouts: {} rows with their owner installed, {} states, {} differ.",
        rows, states, differ);
    return differ;
  }

  /**
   * For one row: the states whose meta round-trips, and how many of them the owner encodes
   * to a different meta.
   */
  public static int[] checkLayout(SuppliedTable.Row row, Block owner) {
    int states = 0;
    int differ = 0;
    // A fresh, unregistered block used only to enumerate states and metas.
    Block canary = SuppliedShapes.create(row);
    for (IBlockState state : canary.func_176194_O().func_177619_a()) {
      // Only states that come back unchanged from their meta are compared.
      IBlockState ours = canary.func_176203_a(canary.func_176201_c(state));
      if (!ours.equals(state)) {
        continue;
      }
      IBlockState theirs = owner.func_176223_P();
      for (Map.Entry<IProperty<?>, Comparable<?>> e : state.func_177228_b().entrySet()) {
        theirs = BlockStates.withOrSame(theirs, e.getKey().func_177701_a(),
            name(e.getKey(), e.getValue()));
      }
      states++;
      int ourMeta = canary.func_176201_c(state);
      int theirMeta = owner.func_176201_c(theirs);
      // Leaves are not counted as differing.
      if (ourMeta != theirMeta && !row.shape.equals("leaves")) {
        differ++;
        BackportCore.LOGGER.warn(
            "Supplied block layout: {} {} is meta {}, {} has {} ({}).",
            row.name, state, ourMeta, owner.getRegistryName(), theirMeta, theirs);
      }
    }
    // Index 0 is the states compared, index 1 how many differ.
    return new int[] {states, differ};
  }

  /** The name of a property value; raw types let a wildcard property take its own value. */
  private static String name(IProperty property, Comparable value) {
    return property.func_177702_a(value);
  }

  // -------------------------------------------------------------------------
  // Setup.
  // -------------------------------------------------------------------------

  private static void name(Block block, String name) {
    block.setRegistryName(new ResourceLocation("backportcore", name));
    // Both names come from the row name, e.g. "oak_sign" gives backportcore:oak_sign and
    // "backportcore.oak_sign".
    block.func_149663_c("backportcore." + name);
  }

  /** Whether the row's owner mod is loaded and registers the block under its name. */
  static boolean ownerHas(SuppliedTable.Row row) {
    // The mod check runs first, so the registry is only consulted for loaded owners.
    return row.owner != null && Loader.isModLoaded(row.owner)
        && registered(new ResourceLocation(row.owner, row.ownerName)) != null;
  }

  /**
   * Whether the palette resolves the block through something other than a stand-in or this
   * supply.
   */
  private static boolean providedElsewhere(SuppliedTable.Row row) {
    try {
      ModernPalette.Resolved resolved = ModernPalette.resolveUpToDate(
          "minecraft:" + row.name, Collections.emptyMap());
      return resolved.via != null && !resolved.via.startsWith("stand-in")
          && !"supplied".equals(resolved.via);
    } catch (RuntimeException e) {
      return false;
    }
  }

  @Nullable
  static Block registered(ResourceLocation id) {
    // An absent id and one whose value is Blocks.field_150350_a both count as not registered.
    if (!ForgeRegistries.BLOCKS.containsKey(id)) {
      return null;
    }
    Block found = ForgeRegistries.BLOCKS.getValue(id);
    return found == Blocks.field_150350_a ? null : found;
  }

  // -------------------------------------------------------------------------
  // The persistent list.
  // -------------------------------------------------------------------------

  @Nullable
  private static Set<String> readList() {
    Set<String> out = new LinkedHashSet<>();
    File f = listFile();
    if (!f.isFile()) {
      return out;
    }
    try {
      for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
        String name = line.trim();
        // Blank lines and lines starting with # are skipped. "minecraft:oak_sign" and "oak_sign"
        // give the same entry.
        if (name.isEmpty() || name.startsWith("#")) {
          continue;
        }
        out.add(name.startsWith("minecraft:")
            ? name.substring("minecraft:".length()) : name);
      }
    } catch (IOException e) {
      // A read failure is logged and gives null.
      BackportCore.LOGGER.error("Could not read {}.", f, e);
      return null;
    }
    return out;
  }

  private static void writeList(Set<String> names) {
    File f = listFile();
    // Failures here are not thrown. A write error is only logged, and the run continues.
    f.getParentFile().mkdirs();
    try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
      w.println("# Modern blocks Backport Core has supplied in this instance (backportcore:<name>). Core keeps registering");
      w.println("# each of them, so worlds that hold them keep them. Removing a line can remove that block from your worlds.");
      for (String n : names) {
        w.println(n);
      }
    } catch (IOException e) {
      BackportCore.LOGGER.error("Could not write {}.", f, e);
    }
  }

  // -------------------------------------------------------------------------
  // Reclaim.
  // -------------------------------------------------------------------------
  //
  // Missing block and item ids are remapped between Core's supplied blocks and the
  // blocks of the backports that own them.

  /** Remaps a missing block id to its counterpart, if that is registered. */
  @SubscribeEvent
  public static void missingBlocks(RegistryEvent.MissingMappings<Block> event) {
    for (RegistryEvent.MissingMappings.Mapping<Block> m : event.getAllMappings()) {
      ResourceLocation to = target(m.key);
      Block block = to == null ? null : registered(to);
      if (block != null) {
        m.remap(block);
        // Block and item remaps each add to the count.
        log(m.key, to);
      }
    }
  }

  /** Remaps a missing item id to its counterpart, if that is registered. */
  @SubscribeEvent
  public static void missingItems(RegistryEvent.MissingMappings<Item> event) {
    for (RegistryEvent.MissingMappings.Mapping<Item> m : event.getAllMappings()) {
      ResourceLocation to = target(m.key);
      Item item = to == null || !ForgeRegistries.ITEMS.containsKey(to)
          ? null : ForgeRegistries.ITEMS.getValue(to);
      if (item != null) {
        m.remap(item);
        log(m.key, to);
      }
    }
  }

  /**
   * The counterpart of a missing id: Core's name maps to the owner's, and the owner's to
   * Core's while Core supplies the block.
   */
  @Nullable
  static ResourceLocation target(ResourceLocation missing) {
    String ns = missing.func_110624_b();
    String path = missing.func_110623_a();
    for (SuppliedTable.Row row : SuppliedTable.rows().values()) {
      // Rows without an owner and shared rows never remap.
      if (row.owner == null || SharedBlocks.registers(row.name)) {
        continue;
      }
      boolean slab = "slab".equals(row.shape);
      if ("backportcore".equals(ns)) {
        if (path.equals(row.name)) {
          // Core's id maps to the owner's without checking it is registered. The callers drop
          // targets that are not.
          return new ResourceLocation(row.owner, row.ownerName);
        }
        if (slab && path.equals(row.doubleSlab())) {
          return new ResourceLocation(row.owner, row.ownerDoubleSlab());
        }
      } else if (row.owner.equals(ns) && block(row.name) != null) {
        if (path.equals(row.ownerName)) {
          return new ResourceLocation("backportcore", row.name);
        }
        if (slab && path.equals(row.ownerDoubleSlab())) {
          return new ResourceLocation("backportcore", row.doubleSlab());
        }
      }
    }
    return null;
  }

  /** How many ids were remapped in this run. */
  public static volatile int remapped;

  private static void log(ResourceLocation from, ResourceLocation to) {
    remapped++;
    BackportCore.LOGGER.info("Supplied blocks: {} is now {}.", from, to);
  }
}
