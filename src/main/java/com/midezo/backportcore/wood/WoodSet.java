/*
 * Builds and registers one wood kind's blocks, items, ore-dictionary entries and recipes in three
 * passes that must run in order: registerBlocks fills the public block fields, registerItems wraps
 * those blocks in burnable items and sets doorItem and signItem, and registerRecipes reads both. A
 * Builder collects the kind, the tree or bamboo shape, the waterlog choice and the sign tile
 * before build creates the set with its WoodRegistrar. Bamboo sets get a mosaic family and no wood
 * blocks, so several fields stay null, and the item, ore, fire and listing loops skip nulls.
 * stripping and blocks expose the results for later configuration.
 */
package com.midezo.backportcore.wood;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemDoor;
import net.minecraft.item.ItemSlab;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * One wood kind's complete set of blocks and items. Construct with
 * {@link #tree(WoodKind)} or {@link #bamboo(WoodKind)}, flip optional parts on
 * the builder, then call {@link #registerBlocks}, then {@link #registerItems},
 * then {@link #registerRecipes}. The recipe pass first calls
 * {@link VanillaWoodRecipes#narrowToOak}.
 */
public final class WoodSet {

    // -- construction ---------------------------------------------------------------

    /** Builder for a tree-log set. */
    public static Builder tree(WoodKind kind) {
        return new Builder(kind, false);
    }

    /** Builder for a bamboo-block set. */
    public static Builder bamboo(WoodKind kind) {
        return new Builder(kind, true);
    }

    /**
     * Mutable until build. waterloggable and sign may be called in any order and more than once;
     * the last sign call wins.
     */
    public static final class Builder {
        private final WoodKind kind;
        private final boolean bambooShape;
        private boolean waterloggable;
        private Class<? extends WoodSign.Tile> signTile;
        private Supplier<? extends WoodSign.Tile> newSignTile;

        private Builder(WoodKind kind, boolean bambooShape) {
            this.kind = kind;
            this.bambooShape = bambooShape;
        }

        /** Make the stairs, slabs, fence, trapdoor and signs of this set waterloggable. */
        public Builder waterloggable() {
            this.waterloggable = true;
            return this;
        }

        /**
         * Provide the sign tile class, registered once under the kind's namespace, and
         * the factory the sign blocks create their tiles with. Required before build.
         */
        public <T extends WoodSign.Tile> Builder sign(Class<T> tile, Supplier<T> factory) {
            this.signTile = tile;
            this.newSignTile = factory;
            return this;
        }

        /**
         * Only signTile is checked, but sign sets the tile and the factory together, so a non-null
         * tile means a factory was given too. The builder keeps no reference to what it builds, so
         * each build call yields a separate set.
         */
        public WoodSet build(WoodRegistrar reg) {
            if (signTile == null) throw new IllegalStateException(
                    "WoodSet " + kind.namespace + ":" + kind.name + " has no sign tile");
            return new WoodSet(this, reg);
        }
    }

    public final WoodKind kind;
    private final boolean bambooShape;
    private final boolean waterloggable;
    private final Class<? extends WoodSign.Tile> signTile;
    private final Supplier<? extends WoodSign.Tile> newSignTile;
    private final WoodRegistrar reg;

    // Blocks — populated in registerBlocks.
    public Block log, wood, strippedLog, strippedWood;
    /**
     * Tree sets leave mosaic and mosaicStairs null, while bamboo sets leave wood and strippedWood
     * null.
     */
    public Block planks, mosaic;
    public Block stairs, mosaicStairs;
    public WoodBlocks.Slab.Half slab;
    public WoodBlocks.Slab.Double doubleSlab;
    /**
     * Set only for bamboo sets, and tree sets leave both mosaic slab fields null.
     */
    @Nullable public WoodBlocks.Slab.Half mosaicSlab;
    @Nullable public WoodBlocks.Slab.Double mosaicDoubleSlab;
    public Block fence, fenceGate;
    public WoodBlocks.Door door;
    public Block trapdoor, pressurePlate, button;
    public WoodSign.Standing sign;
    public WoodSign.Wall wallSign;

    // Items — populated in registerItems.
    public net.minecraft.item.Item doorItem, signItem;

    private WoodSet(Builder b, WoodRegistrar reg) {
        this.kind = b.kind;
        this.bambooShape = b.bambooShape;
        this.waterloggable = b.waterloggable;
        this.signTile = b.signTile;
        this.newSignTile = b.newSignTile;
        this.reg = reg;
    }

    /**
     * Prefixes the kind's name: a kind named ash with suffix log gives ash_log. The bamboo-only
     * names build their own strings because their suffix pattern differs.
     */
    private String n(String suffix) {
        return kind.name + "_" + suffix;
    }

    // -- pass 1: blocks -------------------------------------------------------------

    public void registerBlocks(IForgeRegistry<Block> r) {
        String k = kind.name;
        net.minecraft.block.SoundType sound = kind.sound;

        // Bamboo registers only a block and its stripped form, named k_block and stripped_k_block.
        // Unstripped forms pass barkColor as the second colour, while stripped forms reuse
        // planksColor for both.
        if (bambooShape) {
            log = reg.block(r, k + "_block", new WoodBlocks.Log(kind, kind.planksColor, kind.barkColor, sound));
            strippedLog = reg.block(r, "stripped_" + k + "_block",
                    new WoodBlocks.Log(kind, kind.planksColor, kind.planksColor, sound));
        } else {
            // Tree logs take the planks colour then the bark colour. Wood uses bark for both, and
            // both stripped forms use planks for both.
            log = reg.block(r, n("log"), new WoodBlocks.Log(kind, kind.planksColor, kind.barkColor, sound));
            wood = reg.block(r, n("wood"), new WoodBlocks.Log(kind, kind.barkColor, kind.barkColor, sound));
            strippedLog = reg.block(r, "stripped_" + n("log"),
                    new WoodBlocks.Log(kind, kind.planksColor, kind.planksColor, sound));
            strippedWood = reg.block(r, "stripped_" + n("wood"),
                    new WoodBlocks.Log(kind, kind.planksColor, kind.planksColor, sound));
        }

        planks = reg.block(r, n("planks"), new WoodBlocks.Planks(kind));

        // Planks must be registered before the stairs, because both stairs variants are built from
        // this state.
        net.minecraft.block.state.IBlockState planksState = planks.func_176223_P();

        stairs = reg.block(r, n("stairs"), waterloggable
                ? new WoodBlocks.WetStairs(kind, planksState)
                : new WoodBlocks.Stairs(kind, planksState));

        slab = reg.block(r, n("slab"), waterloggable
                ? new WoodBlocks.Slab.WetHalf(kind)
                : new WoodBlocks.Slab.Half(kind));
        // The double slab takes the half slab, so the half must be registered first. The mosaic
        // pair below keeps the same order.
        doubleSlab = reg.block(r, n("double_slab"), waterloggable
                ? new WoodBlocks.Slab.WetDouble(kind, slab)
                : new WoodBlocks.Slab.Double(kind, slab));

        // Mosaic blocks exist only for bamboo. The mosaic is a second Planks instance, and its
        // stairs and slabs mirror the plank ones.
        if (bambooShape) {
            mosaic = reg.block(r, k + "_mosaic", new WoodBlocks.Planks(kind));
            mosaicStairs = reg.block(r, k + "_mosaic_stairs", waterloggable
                    ? new WoodBlocks.WetStairs(kind, mosaic.func_176223_P())
                    : new WoodBlocks.Stairs(kind, mosaic.func_176223_P()));
            mosaicSlab = reg.block(r, k + "_mosaic_slab", waterloggable
                    ? new WoodBlocks.Slab.WetHalf(kind)
                    : new WoodBlocks.Slab.Half(kind));
            WoodBlocks.Slab.Double msd = reg.block(r, k + "_mosaic_double_slab", waterloggable
                    ? new WoodBlocks.Slab.WetDouble(kind, mosaicSlab)
                    : new WoodBlocks.Slab.Double(kind, mosaicSlab));
            mosaicDoubleSlab = msd;
        }

        fence = reg.block(r, n("fence"), waterloggable
                ? new WoodBlocks.WetFence(kind)
                : new WoodBlocks.Fence(kind));
        reg.multipart(fence);
        fenceGate = reg.block(r, n("fence_gate"), new WoodBlocks.FenceGate(kind));

        door = reg.block(r, n("door"), new WoodBlocks.Door(kind));
        trapdoor = reg.block(r, n("trapdoor"), waterloggable
                ? new WoodBlocks.WetTrapDoor(kind)
                : new WoodBlocks.TrapDoor(kind));
        pressurePlate = reg.block(r, n("pressure_plate"), new WoodBlocks.PressurePlate(kind));
        button = reg.block(r, n("button"), new WoodBlocks.Button(kind));

        sign = reg.block(r, n("sign"), waterloggable
                ? new WoodSign.WetStanding(kind, newSignTile)
                : new WoodSign.Standing(kind, newSignTile));
        wallSign = reg.block(r, n("wall_sign"), waterloggable
                ? new WoodSign.WetWall(kind, newSignTile)
                : new WoodSign.Wall(kind, newSignTile));
        // Runs once per set, but registerTile ignores a class it has seen. Sets sharing a tile
        // class therefore register it once, under the namespace of the first set to reach this
        // line.
        WoodSign.registerTile(signTile, kind.namespace);

        // Blocks that are placed through another item stay out of the creative tabs.
        sign.func_149647_a(null);
        wallSign.func_149647_a(null);
        doubleSlab.func_149647_a(null);
        if (mosaicDoubleSlab != null) mosaicDoubleSlab.func_149647_a(null);
        door.func_149647_a(null);

        // Log-type blocks get 5 and 5. For bamboo sets wood and strippedWood are null, and fire
        // ignores them.
        fire(log, 5, 5);
        fire(strippedLog, 5, 5);
        fire(wood, 5, 5);
        fire(strippedWood, 5, 5);
        // Processed blocks get flammability 20, and the null mosaic entries of tree sets are
        // skipped inside fire. Door, trapdoor, pressure plate, button and signs are not listed
        // here, so they get no fire values.
        for (Block b : new Block[]{planks, mosaic, stairs, mosaicStairs, slab, doubleSlab,
                mosaicSlab, mosaicDoubleSlab, fence, fenceGate}) {
            fire(b, 5, 20);
        }
    }

    /** Sets fire encouragement and flammability of a block on vanilla fire. */
    private static void fire(@Nullable Block block, int encouragement, int flammability) {
        if (block != null) Blocks.field_150480_ab.func_180686_a(block, encouragement, flammability);
    }

    // -- pass 2: items --------------------------------------------------------------

    public void registerItems(IForgeRegistry<Item> r) {
        // These eleven blocks share a burn value of 300. The nulls come from the shape not in use:
        // the wood pair for bamboo, the mosaic pair for trees. Slabs, plate, button, door and sign
        // follow separately because they need other item types or values.
        for (Block b : new Block[]{log, wood, strippedLog, strippedWood, planks, mosaic,
                stairs, mosaicStairs, fence, fenceGate, trapdoor}) {
            if (b == null) continue;
            reg.blockItem(r, b, new Fuel(b, 300));
        }
        // A slab burns for half a full block, 150 against 300, and FuelSlab is given the matching
        // double slab.
        reg.blockItem(r, slab, new FuelSlab(slab, doubleSlab, 150));
        if (mosaicSlab != null) {
            reg.blockItem(r, mosaicSlab, new FuelSlab(mosaicSlab, mosaicDoubleSlab, 150));
        }
        reg.blockItem(r, pressurePlate, new Fuel(pressurePlate, 300));
        reg.blockItem(r, button, new Fuel(button, 100));

        // The door block gets its item here, and the sign blocks get theirs inside the SignItem
        // constructor. Until this pass runs, those blocks hold no item.
        doorItem = reg.item(r, n("door"), new FuelDoor(door, 200));
        door.setItem(doorItem);
        signItem = reg.item(r, n("sign"), new WoodSign.SignItem(sign, wallSign, 200));

        // ore skips null members, such as the mosaic blocks of a tree set or the wood pair of a
        // bamboo set.
        ore("logWood", log, wood, strippedLog, strippedWood);
        ore("plankWood", planks, mosaic);
        ore("slabWood", slab, mosaicSlab);
        ore("stairWood", stairs, mosaicStairs);
        ore("fenceWood", fence);
        ore("fenceGateWood", fenceGate);
    }

    private static void ore(String name, Block... blocks) {
        for (Block b : blocks) {
            if (b != null) OreDictionary.registerOre(name, new net.minecraft.item.ItemStack(b));
        }
    }

    // -- pass 3: recipes ------------------------------------------------------------

    public void registerRecipes(IForgeRegistry<IRecipe> r) {
        // Runs before this set's recipes are added, and it runs again for every set whose recipe
        // pass is called.
        VanillaWoodRecipes.narrowToOak(r);

        // Plank production covers every bare-wood source of the kind.
        Block[] logs = bambooShape
                ? new Block[]{log, strippedLog}
                : new Block[]{log, wood, strippedLog, strippedWood};
        // Each source crafts planks shapelessly, 4 per block for trees and 2 for bamboo. The id
        // appends the source's registry path: kind ash with source stripped_ash_log gives
        // ash_planks_from_stripped_ash_log, so each source gets a distinct id.
        for (Block source : logs) {
            shapeless(r, n("planks_from_") + source.getRegistryName().func_110623_a(),
                    new net.minecraft.item.ItemStack(planks, bambooShape ? 2 : 4), source);
        }

        // A 2x2 of logs makes 3 wood, and the same goes for stripped logs. Bamboo has no wood
        // form, so it skips both.
        if (!bambooShape) {
            shaped(r, n("wood"), new net.minecraft.item.ItemStack(wood, 3),
                    "##", "##", '#', log);
            shaped(r, "stripped_" + n("wood"), new net.minecraft.item.ItemStack(strippedWood, 3),
                    "##", "##", '#', strippedLog);
        }

        shaped(r, n("stairs"), new net.minecraft.item.ItemStack(stairs, 4),
                "#  ", "## ", "###", '#', planks);
        shaped(r, n("slab"), new net.minecraft.item.ItemStack(slab, 6),
                "###", '#', planks);
        // Two half slabs stacked vertically give one mosaic. The mosaic then feeds its own stairs
        // and slabs with the same yields as planks.
        if (bambooShape) {
            shaped(r, kind.name + "_mosaic", new net.minecraft.item.ItemStack(mosaic),
                    "#", "#", '#', slab);
            shaped(r, kind.name + "_mosaic_stairs", new net.minecraft.item.ItemStack(mosaicStairs, 4),
                    "#  ", "## ", "###", '#', mosaic);
            shaped(r, kind.name + "_mosaic_slab", new net.minecraft.item.ItemStack(mosaicSlab, 6),
                    "###", '#', mosaic);
        }

        // The ore recipes read the string stickWood as an ore-dictionary name, so any stick
        // registered under it matches.
        shaped(r, n("fence"), new net.minecraft.item.ItemStack(fence, 3),
                "W#W", "W#W", 'W', planks, '#', "stickWood");
        shaped(r, n("fence_gate"), new net.minecraft.item.ItemStack(fenceGate),
                "#W#", "#W#", 'W', planks, '#', "stickWood");
        // Uses doorItem here and signItem below, both set by registerItems, so that pass must have
        // run first.
        shaped(r, n("door"), new net.minecraft.item.ItemStack(doorItem, 3),
                "##", "##", "##", '#', planks);
        shaped(r, n("trapdoor"), new net.minecraft.item.ItemStack(trapdoor, 2),
                "###", "###", '#', planks);
        shaped(r, n("pressure_plate"), new net.minecraft.item.ItemStack(pressurePlate),
                "##", '#', planks);
        shapeless(r, n("button"), new net.minecraft.item.ItemStack(button), planks);
        shaped(r, n("sign"), new net.minecraft.item.ItemStack(signItem, 3),
                "###", "###", " X ", '#', planks, 'X', "stickWood");
    }

    /**
     * kind.id places every recipe id under the kind's namespace. The same id serves as the
     * recipe's group argument and as its registry name.
     */
    private void shaped(IForgeRegistry<IRecipe> r, String name,
                        net.minecraft.item.ItemStack out, Object... pattern) {
        ResourceLocation id = kind.id(name);
        r.register(new ShapedOreRecipe(id, out, pattern).setRegistryName(id));
    }

    private void shapeless(IForgeRegistry<IRecipe> r, String name,
                           net.minecraft.item.ItemStack out, Object... ingredients) {
        ResourceLocation id = kind.id(name);
        r.register(new ShapelessOreRecipe(id, out, ingredients).setRegistryName(id));
    }

    // -- configuration accessors ----------------------------------------------------

    /** Pairs of each unstripped block with its stripped form. */
    public Map<Block, Block> stripping() {
        // LinkedHashMap keeps insertion order, with the log pair first. Bamboo sets return only
        // the log to strippedLog pair, because wood is null.
        Map<Block, Block> map = new java.util.LinkedHashMap<>();
        map.put(log, strippedLog);
        if (wood != null) map.put(wood, strippedWood);
        return map;
    }

    /** Every block this set registered. */
    public Block[] blocks() {
        // Nulls are dropped, giving 16 blocks for a tree set and 18 for bamboo once registerBlocks
        // has run. Before that, every field is null and the array is empty.
        List<Block> all = new ArrayList<>();
        for (Block b : new Block[]{log, wood, strippedLog, strippedWood, planks, mosaic,
                stairs, mosaicStairs, slab, doubleSlab, mosaicSlab, mosaicDoubleSlab,
                fence, fenceGate, door, trapdoor, pressurePlate, button, sign, wallSign}) {
            if (b != null) all.add(b);
        }
        return all.toArray(new Block[0]);
    }

    // -- burning item subclasses ----------------------------------------------------

    static final class Fuel extends ItemBlock {
        /**
         * Fixed at construction, and getItemBurnTime returns it for every stack. FuelSlab and
         * FuelDoor below follow the same pattern.
         */
        private final int burn;

        Fuel(Block block, int burn) {
            super(block);
            this.burn = burn;
        }

        @Override
        public int getItemBurnTime(ItemStack stack) {
            return burn;
        }
    }

    static final class FuelSlab extends ItemSlab {
        private final int burn;

        FuelSlab(WoodBlocks.Slab.Half half, WoodBlocks.Slab.Double full, int burn) {
            // ItemSlab takes a block, its half and its double. This set's half slab fills both of
            // the first two places.
            super(half, half, full);
            this.burn = burn;
        }

        @Override
        public int getItemBurnTime(ItemStack stack) {
            return burn;
        }
    }

    static final class FuelDoor extends ItemDoor {
        private final int burn;

        FuelDoor(Block door, int burn) {
            super(door);
            this.burn = burn;
        }

        @Override
        public int getItemBurnTime(ItemStack stack) {
            return burn;
        }
    }
}
