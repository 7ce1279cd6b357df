package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.supply.SuppliedBlocks;
import com.midezo.backportcore.supply.SuppliedTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * Companion TileEntities for the supplied blocks. Each one is registered
 * under the core's own id ({@code backportcore:supplied/<mod>/<name>});
 * {@link #renames()} records how saved tile ids map between that id and the
 * owner mod's id.
 */
public final class SuppliedTiles {
    /** A supplied tile: its core id, its owner's id and its class. */
    public static final class Kind {
        public final ResourceLocation core;
        public final ResourceLocation owner;
        public final Class<? extends TileEntity> tile;

        Kind(String owner, String ownerId, Class<? extends TileEntity> tile) {
            // Core-owned kinds drop the owner segment: ("villagerbackport", "barrel") gives
            // backportcore:supplied/villagerbackport/barrel, while ("backportcore",
            // "hanging_sign") gives backportcore:supplied/hanging_sign.
            this.core = new ResourceLocation("backportcore", "backportcore".equals(owner)
                ? "supplied/" + ownerId : "supplied/" + owner + "/" + ownerId);
            this.owner = new ResourceLocation(owner, ownerId);
            this.tile = tile;
        }
    }

    /** By owner id ({@code mod:name}); insertion order is deterministic. */
    private static final Map<String, Kind> KINDS = new LinkedHashMap<>();

    static {
        kind("villagerbackport", "wood_sign", SuppliedSigns.TileVillage.class);
        kind("netherupdatebackport", "nether_sign", SuppliedSigns.TileNether.class);
        kind("wildupdatebackport", "mangrove_sign", SuppliedSigns.TileMangrove.class);
        kind("trailsandtalesbackport", "sign", SuppliedSigns.TileTrails.class);
        kind("trickytrialsbackport", "sign", SuppliedSigns.TileTricky.class);
        kind("gamedropsbackport", "sign", SuppliedSigns.TileDrops.class);
        kind("trailsandtalesbackport", "hanging_sign", SuppliedSigns.TileHanging.class);
        kind("backportcore", "hanging_sign", SuppliedSigns.TileHangingCore.class);
        kind("villagerbackport", "barrel", SuppliedContainers.BarrelTile.class);
        kind("villagerbackport", "smoker", SuppliedContainers.SmokerTile.class);
        kind("villagerbackport", "blast_furnace", SuppliedContainers.BlastFurnaceTile.class);
        kind("villagerbackport", "lectern", SuppliedFurniture.LecternTile.class);
        kind("villagerbackport", "bell", SuppliedFurniture.BellTile.class);
        kind("buzzybeesbackport", "beehive", SuppliedFurniture.HiveTile.class);
        kind("trailsandtalesbackport", "chiseled_bookshelf", SuppliedFurniture.BookshelfTile.class);
        kind("trickytrialsbackport", "shelf", SuppliedFurniture.ShelfTile.class);
        kind("trailsandtalesbackport", "decorated_pot", SuppliedArchaeology.PotTile.class);
        kind("trailsandtalesbackport", "brushable_block", SuppliedArchaeology.BrushableTile.class);
        kind("trickytrialsbackport", "copper_chest", SuppliedContainers.CopperChestTile.class);
        kind("netherupdatebackport", "soul_campfire", SuppliedLights.SoulCampfireTile.class);
    }

    private static void kind(String owner, String ownerId, Class<? extends TileEntity> tile) {
        Kind k = new Kind(owner, ownerId, tile);
        // Keyed by owner id, so a second kind with the same owner and id replaces the first;
        // several "sign" ids coexist because their owners differ.
        KINDS.put(k.owner.toString(), k);
    }

    private SuppliedTiles() {}

    public static Map<String, Kind> kinds() {
        return Collections.unmodifiableMap(KINDS);
    }

    /** Whether this class supplies blocks of the given shape. */
    public static boolean handles(String shape) {
        switch (shape) {
            case "sign": case "wall_sign": case "hanging_sign": case "wall_hanging_sign":
            case "barrel": case "furnace": case "lectern": case "bell":
            case "beehive": case "chiseled_bookshelf": case "shelf":
            case "decorated_pot": case "brushable": case "copper_chest":
            case "campfire": case "torch": return true;
            default: return false;
        }
    }

    // ---------------------------------------------------------------------
    // placement by shape
    // ---------------------------------------------------------------------

    /**
     * The tile kind a row's block uses, or null when the shape carries no
     * tile or no kind is registered for it.
     */
    @Nullable
    public static Kind kindOf(SuppliedTable.Row row) {
        String owner;
        String id;
        switch (row.shape) {
            case "sign": case "wall_sign":
                // Owners with no kind of their own resolve to "<owner>:sign", which finds nothing
                // in the map and yields null.
                owner = row.owner != null ? row.owner : "trailsandtalesbackport";
                id = "villagerbackport".equals(owner) ? "wood_sign"
                    : "netherupdatebackport".equals(owner) ? "nether_sign"
                    : "wildupdatebackport".equals(owner) ? "mangrove_sign" : "sign";
                break;
            case "hanging_sign": case "wall_hanging_sign":
                // Any owner collapses to the trails hanging sign kind; only ownerless rows use the
                // core's own hanging sign kind.
                owner = row.owner != null ? "trailsandtalesbackport" : "backportcore";
                id = "hanging_sign";
                break;
            case "furnace":
                owner = "villagerbackport";
                // Only rows named "smoker" or "blast_furnace" find a kind; other furnace names
                // give null.
                id = row.name;  // "smoker" and "blast_furnace" are shape variants
                break;
            case "beehive":
                owner = "buzzybeesbackport";
                id = "beehive";
                break;
            case "brushable":
                owner = "trailsandtalesbackport";
                id = "brushable_block";
                break;
            case "campfire":
                owner = "netherupdatebackport";
                id = "soul_campfire";
                break;
            case "torch":
                return null;  // torches carry no tile
            default:
                owner = row.owner;   // the remaining shapes are keyed by
                id = row.shape;      // the row's owner and the shape itself
                break;
        }
        // A null owner, as from the default case, means no kind.
        return owner == null ? null : KINDS.get(owner + ":" + id);
    }

    /** The block a row names, built for its shape with the row's sound.
     *  Null when the shape is not supplied here. */
    @Nullable
    public static Block create(SuppliedTable.Row row, SoundType sound) {
        Kind kind = kindOf(row);
        Block block;
        switch (row.shape) {
            case "sign":
                block = "trickytrialsbackport".equals(row.owner)
                    ? new SuppliedSigns.Standing(supplier(kind))
                    : new SuppliedSigns.WetStanding(supplier(kind));
                break;
            case "wall_sign":
                block = "trickytrialsbackport".equals(row.owner)
                    ? new SuppliedSigns.Wall(supplier(kind))
                    : new SuppliedSigns.WetWall(supplier(kind));
                break;
            case "hanging_sign":
                block = new SuppliedSigns.Ceiling(sound, row.owner != null);
                break;
            case "wall_hanging_sign":
                block = new SuppliedSigns.WallHanging(sound, row.owner != null);
                break;
            case "barrel":
                block = new SuppliedContainers.Barrel();
                break;
            case "furnace":
                // Any furnace row not named "smoker" builds the other furnace variant.
                block = new SuppliedContainers.Furnace("smoker".equals(row.name));
                break;
            case "copper_chest":
                block = new SuppliedContainers.CopperChest(SuppliedContainers.stage(row.name),
                    color(row.mapColor));
                break;
            case "lectern":
                block = new SuppliedFurniture.Lectern();
                break;
            case "bell":
                block = new SuppliedFurniture.Bell();
                break;
            case "beehive":
                block = new SuppliedFurniture.Hive();
                break;
            case "chiseled_bookshelf":
                block = new SuppliedFurniture.Bookshelf();
                break;
            case "shelf":
                block = new SuppliedFurniture.Shelf();
                break;
            case "decorated_pot":
                block = new SuppliedArchaeology.Pot();
                break;
            case "brushable":
                block = new SuppliedArchaeology.Brushable(
                    row.name.contains("gravel") ? Material.field_151578_c : Material.field_151595_p,
                    color(row.mapColor));
                break;
            case "campfire":
                block = new SuppliedLights.SoulCampfire();
                break;
            case "torch":
                block = new SuppliedLights.Torch(row.name.startsWith("soul"));
                break;
            default:
                return null;
        }
        // the block's sound type is a private field
        ObfuscationReflectionHelper.setPrivateValue(Block.class, block, sound, "field_149762_H");
        return block;
    }

    private static MapColor color(int id) {
        // Ids outside the table, or pointing at an empty slot, fall back to one fixed color.
        MapColor c = id >= 0 && id < MapColor.field_76281_a.length
            ? MapColor.field_76281_a[id] : null;
        return c != null ? c : MapColor.field_151665_m;
    }

    /** Creates sign tiles of the kind's class, or of the trails sign class
     *  when there is no kind. */
    private static Supplier<SuppliedSigns.Tile> supplier(@Nullable Kind kind) {
        // A null kind still yields working sign tiles rather than failing at placement.
        Class<? extends TileEntity> c = kind != null
            ? kind.tile : SuppliedSigns.TileTrails.class;
        return () -> {
            // Any reflection failure surfaces only when a tile is first created, as an
            // IllegalStateException.
            try { return (SuppliedSigns.Tile) c.newInstance(); }
            catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        };
    }

    /** Placeholder item for shapes that get no item of their own. */
    public static final Item NO_ITEM = new Item();

    /** The item for a row's block: a sign item pairing the standing and wall
     *  blocks, {@link #NO_ITEM} where there is none, or null for the
     *  default item. */
    @Nullable
    public static Item item(SuppliedTable.Row row, Block block, Function<String, Block> blocks) {
        switch (row.shape) {
            case "sign": {
                // Expects the name to end in "_sign": "oak_sign" gives "oak_wall_sign"; the wall
                // block must already be reachable through the lookup, or the row gets no item.
                String wet = row.name.substring(0, row.name.length() - "_sign".length()) + "_wall_sign";
                Block wall = blocks.apply(wet);
                return wall instanceof SuppliedSigns.Wall
                    ? new SuppliedSigns.SignItem(
                        (SuppliedSigns.Standing) block, (SuppliedSigns.Wall) wall)
                    : NO_ITEM;
            }
            case "hanging_sign": {
                // "oak_hanging_sign" gives "oak_wall_hanging_sign"; the name must end in
                // "_hanging_sign".
                String wet = row.name.substring(0, row.name.length() - "_hanging_sign".length())
                    + "_wall_hanging_sign";
                Block wall = blocks.apply(wet);
                return wall instanceof SuppliedSigns.WallHanging
                    ? new SuppliedSigns.HangingItem(
                        (SuppliedSigns.Ceiling) block, (SuppliedSigns.WallHanging) wall) : NO_ITEM;
            }
            case "wall_sign": case "wall_hanging_sign":
                // Both forms are placed through one item, so the wall form must not get a second
                // one.
                return NO_ITEM;   // the standing/ceiling item above carries it
            case "decorated_pot":
                return new SuppliedArchaeology.PotItem((SuppliedArchaeology.Pot) block);
            default:
                // Null means the caller uses the default item, unlike NO_ITEM, which means the
                // block gets none.
                return null;
        }
    }

    /** The standing form of a wall sign row (its drop); null for other shapes. */
    @Nullable
    public static String floorOf(SuppliedTable.Row row) {
        return "wall_sign".equals(row.shape) || "wall_hanging_sign".equals(row.shape) ? row.drop : null;
    }

    // ---------------------------------------------------------------------
    // placement state and data fixing
    // ---------------------------------------------------------------------

    /** Tile data implied by block state properties: a hanging sign's
     *  "attached" flag and a beehive's honey level. */
    @Nullable
    public static NBTTagCompound tileFromProps(Block block, Map<String, String> props) {
        if (block instanceof SuppliedSigns.Ceiling && props.containsKey("attached")) {
            NBTTagCompound t = new NBTTagCompound();
            // Any value other than "true" stores false.
            t.func_74757_a("Attached", "true".equals(props.get("attached")));
            return t;
        }
        if (block instanceof SuppliedFurniture.Hive && props.containsKey("honey_level")) {
            NBTTagCompound t = new NBTTagCompound();
            try {
                t.func_74768_a("HoneyLevel", Integer.parseInt(props.get("honey_level")));
                return t;
            } catch (NumberFormatException e) {
                // A non-numeric level leaves the hive without tile data rather than failing the
                // placement.
                return null;   // unparsable level: no tile data
            }
        }
        return null;
    }

    private static boolean registered;

    /** Registers the companion tiles under their core ids, once. */
    public static synchronized void registerTiles() {
        if (registered) return;
        // Set before the loop, so a registration that throws is not retried on a later call.
        registered = true;
        for (Kind kind : KINDS.values()) GameRegistry.registerTileEntity(kind.tile, kind.core);
    }

    /** Records the tile id renames: when the owner mod does not provide its
     *  own tile class, saved owner ids map to the core id; otherwise, for
     *  kinds no supplied block uses, saved core ids map back to the owner
     *  id, with data fixes for pots and beehives. */
    public static void renames() {
        RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>> reg = registry();
        // the kinds used by blocks that were actually supplied
        java.util.Map<SuppliedTiles.Kind, Boolean> supplies = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Block> e : SuppliedBlocks.blocks().entrySet()) {
            // Blocks with no table row have no kind and add nothing.
            SuppliedTable.Row row = SuppliedTable.rows().get(e.getKey());
            SuppliedTiles.Kind k = row == null ? null : SuppliedTiles.kindOf(row);
            if (k != null) supplies.put(k, Boolean.TRUE);
        }
        List<String> log = new ArrayList<>();
        for (SuppliedTiles.Kind k : KINDS.values()) {
            // Core-owned kinds have no other mod's id to map from or to.
            if ("backportcore".equals(k.owner.func_110624_b())) continue;
            // Treated as the owner's own tile only when the owner mod is loaded and its registry
            // class under the owner id differs from ours; an unreadable registry counts as no
            // owner tile, so saved owner ids then map to the core id.
            boolean ownerTile = Loader.isModLoaded(k.owner.func_110624_b())
                && reg != null && reg.func_82594_a(k.owner) != null
                && reg.func_82594_a(k.owner) != k.tile;
            if (!ownerTile) {
                TileIds.put(k.owner, k.core);
                log.add(k.owner + " > Core's");
                continue;
            }
            // the owner registers its own tile class under its id
            if (!supplies.containsKey(k)) {
                TileIds.put(k.core, k.owner);
                log.add("Core's > " + k.owner);
                if (k.tile == SuppliedArchaeology.PotTile.class)
                    TileIds.fix(k.owner, ModernTileData::sherds);
                else if (k.tile == SuppliedFurniture.HiveTile.class)
                    TileIds.fix(k.owner, ModernTileData::beeIds);
            }
        }
        BackportCore.LOGGER.debug("Supplied tiles: {}", log);
    }

    /** TileEntity's private id registry, or null when it cannot be read. */
    @Nullable
    private static RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>> registry() {
        try {
            return ObfuscationReflectionHelper.getPrivateValue(
                TileEntity.class, null, "field_190562_f");
        } catch (RuntimeException e) { return null; }
    }
}
