// Stand-in for net.minecraft.init.Bootstrap (net.minecraft): registers the vanilla blocks, items, sounds, effects, enchantments, potion types and biomes once.
package net.minecraft.init;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import net.minecraft.block.*;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentProtection;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.*;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionType;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.biome.Biome;

public class Bootstrap {
    private static boolean alreadyRegistered;

    // Registers everything vanilla once (the start calls it before anything reads Blocks, Items, ...).
    public static void func_151354_b() {
        if (alreadyRegistered) return;
        alreadyRegistered = true;
        // Minecraft's Bootstrap also registers sound events before the blocks, and sets up fire
        // spread, potion brewing, the entity list and statistics; none of that happens in this
        // stub.
        registerBlocks();
        // Forge's water and lava fluids are vanilla's still liquid blocks.
        net.minecraftforge.fluids.FluidRegistry.WATER.setBlock(Blocks.field_150355_j);
        net.minecraftforge.fluids.FluidRegistry.LAVA.setBlock(Blocks.field_150353_l);
        registerItems();
        registerPotions();
        registerEnchantments();
        registerPotionTypes();
        registerBiomes();
        registerDispenserBehaviors();
        // The boolean result of the recipe load is ignored here, whereas Minecraft's Bootstrap
        // records a failed load of the built-in recipes and logs it.
        net.minecraft.item.crafting.CraftingManager.func_193377_a();
    }

    // ---- dispenser behaviours (vanilla's bucket ones; other items drop out of the face)
    private static void registerDispenserBehaviors() {
        Item bucket = Item.field_150901_e.func_82594_a(new ResourceLocation("bucket"));
        Item water = Item.field_150901_e.func_82594_a(new ResourceLocation("water_bucket"));
        Item lava = Item.field_150901_e.func_82594_a(new ResourceLocation("lava_bucket"));
        net.minecraft.dispenser.BehaviorDefaultDispenseItem fullBucket = new net.minecraft.dispenser.BehaviorDefaultDispenseItem() {
            private final net.minecraft.dispenser.BehaviorDefaultDispenseItem drop = new net.minecraft.dispenser.BehaviorDefaultDispenseItem();

            // Pours the liquid into the replaceable block in front; the empty bucket stays.
            @Override
            protected ItemStack dispenseStack(net.minecraft.dispenser.IBlockSource source, ItemStack stack) {
                net.minecraft.world.World world = source.func_82618_k();
                BlockPos target = source.func_180699_d().func_177972_a(source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a));
                IBlockState there = world.func_180495_p(target);
                boolean replaceable = world.func_175623_d(target) || !there.func_185904_a().func_76220_a()
                        || there.func_177230_c().func_176200_f(world, target);
                if (!replaceable) return drop.func_82482_a(source, stack);
                String liquid = stack.func_77973_b() == lava ? "flowing_lava" : "flowing_water";
                // The liquid is written straight over whatever stood there. Minecraft's
                // ItemBucket.tryPlaceContainedLiquid first breaks a replaceable non-liquid block
                // so that it drops, plays the empty-bucket sound, and in a dimension where water
                // vaporizes only makes smoke instead of placing water.
                world.func_180501_a(target, Block.func_149684_b(liquid).func_176223_P(), 11);
                return new ItemStack(bucket);
            }
        };
        net.minecraft.dispenser.BehaviorDefaultDispenseItem emptyBucket = new net.minecraft.dispenser.BehaviorDefaultDispenseItem() {
            private final net.minecraft.dispenser.BehaviorDefaultDispenseItem drop = new net.minecraft.dispenser.BehaviorDefaultDispenseItem();

            // Takes the liquid source in front; the filled bucket replaces one empty bucket.
            @Override
            protected ItemStack dispenseStack(net.minecraft.dispenser.IBlockSource source, ItemStack stack) {
                net.minecraft.world.World world = source.func_82618_k();
                BlockPos target = source.func_180699_d().func_177972_a(source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a));
                IBlockState there = world.func_180495_p(target);
                Material m = there.func_185904_a();
                if (!(there.func_177230_c() instanceof BlockLiquid) || there.func_177229_b(BlockLiquid.field_176367_b) != 0
                        || (m != Material.field_151586_h && m != Material.field_151587_i))
                    return super.dispenseStack(source, stack);
                Item filled = m == Material.field_151586_h ? water : lava;
                world.func_175698_g(target);
                stack.func_190918_g(1);
                if (stack.func_190926_b()) return new ItemStack(filled);
                net.minecraft.tileentity.TileEntity te = source.func_150835_j();
                if (!(te instanceof net.minecraft.tileentity.TileEntityDispenser dispenser)
                        || dispenser.func_146019_a(new ItemStack(filled)) < 0)
                    drop.func_82482_a(source, new ItemStack(filled));
                return stack;
            }
        };
        BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY.putObject(water, fullBucket);
        BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY.putObject(lava, fullBucket);
        BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY.putObject(bucket, emptyBucket);
    }

    // ---- blocks (vanilla ids and names); each with its ItemBlock under the same id when it has one
    private static Block reg(int id, String name, Block block, boolean withItem) {
        ResourceLocation key = new ResourceLocation("minecraft", name);
        block.func_149663_c(name);
        block.func_149647_a(tab(name));
        Block.func_176215_a(id, key, block);
        if (withItem) {
            Item item = block instanceof BlockSlab ? null
                    : block instanceof BlockLeaves ? leavesItem((BlockLeaves) block)
                    : SUBTYPES.contains(name) ? metaItem(block) : new ItemBlock(block);
            if (item != null) register(id, key, item.func_77655_b(name));
        }
        return block;
    }

    // Blocks whose item keeps the block's variant in its damage (vanilla's ItemMultiTexture, ItemCloth, ItemColored).
    private static final java.util.Set<String> SUBTYPES = new java.util.HashSet<>(java.util.Arrays.asList(
            "stone", "dirt", "planks", "sand", "log", "tallgrass", "wool", "stonebrick", "stained_hardened_clay", "log2",
            "sapling", "sandstone", "red_sandstone", "red_flower", "stained_glass", "stained_glass_pane", "monster_egg", "quartz_block",
            "prismarine", "carpet", "concrete", "concrete_powder"));

    // An item whose damage is the meta of the block state it places.
    private static Item metaItem(Block block) {
        return new ItemBlock(block) {
            @Override
            public int func_77647_b(int damage) {
                return damage;
            }
        }.func_77656_e(0).func_77627_a(true);
    }

    // Vanilla's ItemLeaves: placed leaves never decay (meta bit 4), the damage names the wood.
    private static Item leavesItem(BlockLeaves leaves) {
        return new ItemBlock(leaves) {
            @Override
            public int func_77647_b(int damage) {
                return damage | 4;
            }

            @Override
            public String func_77667_c(ItemStack stack) {
                return super.func_77667_c(stack) + "." + leaves.func_176233_b(stack.func_77960_j()).func_176840_c();
            }
        }.func_77656_e(0).func_77627_a(true);
    }

    // A half slab under its id with its ItemSlab; the double slab (already registered under doubleId) has no item.
    private static Block slab(int id, String name, BlockSlab half, int doubleId) {
        reg(id, name, half, false);
        BlockSlab full = (BlockSlab) Block.func_149729_e(doubleId);
        register(id, new ResourceLocation("minecraft", name), new ItemSlab(half, half, full).func_77655_b(name));
        return half;
    }

    private static void item(int id, String name, Item item) {
        net.minecraft.creativetab.CreativeTabs tab = tab(name);
        if (tab != null) item.func_77637_a(tab);
        // Blocks and items both take their registry name as translation key in this stub, while
        // Minecraft gives many of them other keys, such as musicBlock for noteblock, wood for
        // planks and shovelIron for iron_shovel.
        register(id, new ResourceLocation("minecraft", name), item.func_77655_b(name));
    }

    // The vanilla creative tab of a block or item, by name (null: none).
    private static net.minecraft.creativetab.CreativeTabs tab(String name) {
        switch (name) {
            case "stone":
            case "grass":
            case "dirt":
            case "cobblestone":
            case "planks":
            case "bedrock":
            case "sand":
            case "gravel":
            case "gold_ore":
            case "iron_ore":
            case "coal_ore":
            case "log":
            case "log2":
            case "sponge":
            case "glass":
            case "lapis_ore":
            case "lapis_block":
            case "sandstone":
            case "wool":
            case "gold_block":
            case "iron_block":
            case "brick_block":
            case "bookshelf":
            case "mossy_cobblestone":
            case "obsidian":
            case "diamond_ore":
            case "diamond_block":
            case "redstone_ore":
            case "ice":
            case "snow":
            case "clay":
            case "pumpkin":
            case "netherrack":
            case "soul_sand":
            case "glowstone":
            case "lit_pumpkin":
            case "stained_glass":
            case "stonebrick":
            case "melon_block":
            case "mycelium":
            case "nether_brick":
            case "end_stone":
            case "emerald_ore":
            case "emerald_block":
            case "quartz_ore":
            case "quartz_block":
            case "stained_hardened_clay":
            case "hay_block":
            case "hardened_clay":
            case "coal_block":
            case "packed_ice":
            case "prismarine":
            case "sea_lantern":
            case "red_sandstone":
            case "purpur_block":
            case "purpur_pillar":
            case "end_bricks":
            case "magma":
            case "nether_wart_block":
            case "red_nether_brick":
            case "bone_block":
            case "concrete":
            case "concrete_powder":
            case "oak_stairs":
            case "stone_stairs":
            case "stone_slab":
            case "wooden_slab":
            case "stone_slab2":
            case "purpur_slab":
            case "brick_stairs":
            case "stone_brick_stairs":
            case "nether_brick_stairs":
            case "sandstone_stairs":
            case "spruce_stairs":
            case "birch_stairs":
            case "jungle_stairs":
            case "quartz_stairs":
            case "acacia_stairs":
            case "dark_oak_stairs":
            case "red_sandstone_stairs":
            case "purpur_stairs":
                return net.minecraft.creativetab.CreativeTabs.field_78030_b;
            case "sapling":
            case "leaves":
            case "leaves2":
            case "web":
            case "tallgrass":
            case "deadbush":
            case "yellow_flower":
            case "red_flower":
            case "brown_mushroom":
            case "red_mushroom":
            case "torch":
            case "chest":
            case "crafting_table":
            case "furnace":
            case "ladder":
            case "snow_layer":
            case "cactus":
            case "jukebox":
            case "fence":
            case "spruce_fence":
            case "birch_fence":
            case "jungle_fence":
            case "dark_oak_fence":
            case "acacia_fence":
            case "iron_bars":
            case "glass_pane":
            case "vine":
            case "waterlily":
            case "nether_brick_fence":
            case "enchanting_table":
            case "end_portal_frame":
            case "cobblestone_wall":
            case "anvil":
            case "ender_chest":
            case "stained_glass_pane":
            case "slime":
            case "carpet":
            case "double_plant":
            case "end_rod":
            case "chorus_plant":
            case "chorus_flower":
            case "painting":
            case "sign":
            case "bed":
            case "item_frame":
            case "flower_pot":
            case "skull":
            case "armor_stand":
            case "banner":
            case "end_crystal":
            case "white_shulker_box":
            case "white_glazed_terracotta":
            case "orange_shulker_box":
            case "orange_glazed_terracotta":
            case "magenta_shulker_box":
            case "magenta_glazed_terracotta":
            case "light_blue_shulker_box":
            case "light_blue_glazed_terracotta":
            case "yellow_shulker_box":
            case "yellow_glazed_terracotta":
            case "lime_shulker_box":
            case "lime_glazed_terracotta":
            case "pink_shulker_box":
            case "pink_glazed_terracotta":
            case "gray_shulker_box":
            case "gray_glazed_terracotta":
            case "silver_shulker_box":
            case "silver_glazed_terracotta":
            case "cyan_shulker_box":
            case "cyan_glazed_terracotta":
            case "purple_shulker_box":
            case "purple_glazed_terracotta":
            case "blue_shulker_box":
            case "blue_glazed_terracotta":
            case "brown_shulker_box":
            case "brown_glazed_terracotta":
            case "green_shulker_box":
            case "green_glazed_terracotta":
            case "red_shulker_box":
            case "red_glazed_terracotta":
            case "black_shulker_box":
            case "black_glazed_terracotta":
            case "dragon_egg":
                return net.minecraft.creativetab.CreativeTabs.field_78031_c;
            case "dispenser":
            case "noteblock":
            case "sticky_piston":
            case "piston":
            case "tnt":
            case "lever":
            case "stone_pressure_plate":
            case "wooden_pressure_plate":
            case "light_weighted_pressure_plate":
            case "heavy_weighted_pressure_plate":
            case "redstone_torch":
            case "stone_button":
            case "wooden_button":
            case "trapdoor":
            case "iron_trapdoor":
            case "fence_gate":
            case "spruce_fence_gate":
            case "birch_fence_gate":
            case "jungle_fence_gate":
            case "dark_oak_fence_gate":
            case "acacia_fence_gate":
            case "tripwire_hook":
            case "trapped_chest":
            case "daylight_detector":
            case "redstone_block":
            case "hopper":
            case "dropper":
            case "redstone_lamp":
            case "observer":
            case "redstone":
            case "wooden_door":
                return net.minecraft.creativetab.CreativeTabs.field_78028_d;
            case "golden_rail":
            case "detector_rail":
            case "rail":
            case "activator_rail":
            case "boat":
            case "spruce_boat":
            case "birch_boat":
            case "jungle_boat":
            case "acacia_boat":
            case "dark_oak_boat":
            case "elytra":
                return net.minecraft.creativetab.CreativeTabs.field_78029_e;
            case "beacon":
            case "bucket":
            case "water_bucket":
            case "lava_bucket":
            case "milk_bucket":
            case "snowball":
            case "paper":
            case "book":
            case "slime_ball":
            case "ender_pearl":
            case "ender_eye":
            case "spawn_egg":
            case "experience_bottle":
            case "fire_charge":
            case "writable_book":
            case "map":
            case "fireworks":
            case "iron_horse_armor":
            case "golden_horse_armor":
            case "diamond_horse_armor":
            case "knowledge_book":
            case "totem_of_undying":
            case "coal":
            case "diamond":
            case "iron_ingot":
            case "gold_ingot":
            case "stick":
            case "string":
            case "wheat_seeds":
            case "wheat":
            case "brick":
            case "dye":
            case "emerald":
            case "nether_star":
                return net.minecraft.creativetab.CreativeTabs.field_78026_f;
            case "apple":
            case "porkchop":
            case "cooked_porkchop":
            case "golden_apple":
            case "golden_carrot":
            case "chorus_fruit":
                return net.minecraft.creativetab.CreativeTabs.field_78039_h;
            case "iron_shovel":
            case "iron_pickaxe":
            case "iron_axe":
            case "flint_and_steel":
            case "diamond_pickaxe":
            case "compass":
            case "fishing_rod":
            case "shears":
            case "lead":
                return net.minecraft.creativetab.CreativeTabs.field_78040_i;
            case "iron_sword":
            case "diamond_sword":
            case "golden_sword":
            case "chainmail_helmet":
            case "chainmail_chestplate":
            case "chainmail_leggings":
            case "chainmail_boots":
                return net.minecraft.creativetab.CreativeTabs.field_78037_j;
            case "potion":
            case "glass_bottle":
            case "dragon_breath":
            case "sugar":
                return net.minecraft.creativetab.CreativeTabs.field_78038_k;
            default:
                return null;
        }
    }


    private static void register(int id, ResourceLocation key, Item item) {
        item.setRegistryName(key);
        Item.field_150901_e.func_177775_a(id, key, item);
    }

    // Air: nothing to see, hit or stand on; replaceable.
    private static Block air() {
        return new Block(Material.field_151579_a) {
            @Override
            public EnumBlockRenderType func_149645_b(IBlockState state) {
                return EnumBlockRenderType.INVISIBLE;
            }

            @Override
            public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
                return field_185506_k;
            }

            @Override
            public boolean func_149662_c(IBlockState state) {
                return false;
            }

            @Override
            public boolean func_149686_d(IBlockState state) {
                return false;
            }

            @Override
            public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
                return true;
            }

            @Override
            public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
                return BlockFaceShape.UNDEFINED;
            }
        };
    }

    private static Block structureVoid() {
        return new Block(Material.field_191030_K) {
            @Override
            public EnumBlockRenderType func_149645_b(IBlockState state) {
                return EnumBlockRenderType.INVISIBLE;
            }

            @Override
            public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
                return field_185506_k;
            }

            @Override
            public boolean func_149662_c(IBlockState state) {
                return false;
            }

            @Override
            public boolean func_149686_d(IBlockState state) {
                return false;
            }
        };
    }

    // See-through full blocks (glass, ice, glowstone...).
    private static Block glass(Material material) {
        return new Block(material) {
            @Override
            public boolean func_149662_c(IBlockState state) {
                return false;
            }

            @Override
            public BlockRenderLayer func_180664_k() {
                return BlockRenderLayer.CUTOUT;
            }
        };
    }

    // A block facing one of four directions (furnaces, pumpkins, glazed terracotta).
    private static Block horizontal(Material material) {
        return horizontal(material, false);
    }

    // A furnace also holds a furnace tile, which the server opens for the player who uses the block.
    private static Block horizontal(Material material, boolean furnace) {
        return new BlockHorizontal(material) {
            {
                func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH));
            }

            @Override
            protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
                return new net.minecraft.block.state.BlockStateContainer(this, field_185512_D);
            }

            @Override
            public IBlockState func_176203_a(int meta) {
                EnumFacing facing = EnumFacing.func_82600_a(meta);
                if (facing.func_176740_k() == EnumFacing.Axis.Y) facing = EnumFacing.NORTH;
                return func_176223_P().func_177226_a(field_185512_D, facing);
            }

            @Override
            public int func_176201_c(IBlockState state) {
                return state.func_177229_b(field_185512_D).func_176745_a();
            }

            @Override
            public boolean hasTileEntity(IBlockState state) {
                return furnace;
            }

            @Override
            public net.minecraft.tileentity.TileEntity createTileEntity(net.minecraft.world.World world, IBlockState state) {
                return furnace ? new net.minecraft.tileentity.TileEntityFurnace() : null;
            }

            @Override
            public boolean func_180639_a(net.minecraft.world.World world, BlockPos pos, IBlockState state,
                    net.minecraft.entity.player.EntityPlayer player, net.minecraft.util.EnumHand hand, EnumFacing facing,
                    float hitX, float hitY, float hitZ) {
                if (furnace && !world.field_72995_K && world.func_175625_s(pos) instanceof net.minecraft.tileentity.TileEntityFurnace tile) {
                    player.func_71007_a(tile);
                }
                return furnace;
            }
        };
    }

    // Stairs modelled on the default state of the block with that id.
    private static Block stairs(int modelId) {
        return new BlockStairs(Block.func_149729_e(modelId).func_176223_P()) {};
    }

    private static Block stoneButton() {
        return new BlockButton(false) {
            @Override
            protected void func_185615_a(net.minecraft.entity.player.EntityPlayer player, net.minecraft.world.World world, BlockPos pos) {
                world.func_184133_a(player, pos, SoundEvents.field_187839_fV, net.minecraft.util.SoundCategory.BLOCKS, 0.3F, 0.6F);
            }

            @Override
            protected void func_185617_b(net.minecraft.world.World world, BlockPos pos) {
                world.func_184133_a(null, pos, SoundEvents.field_187837_fU, net.minecraft.util.SoundCategory.BLOCKS, 0.3F, 0.5F);
            }
        };
    }

    private static void registerBlocks() {
        // Air gets a plain ItemBlock here; Minecraft registers ItemAir for it.
        reg(0, "air", air(), true);
        reg(1, "stone", new BlockStone(), true).func_149711_c(1.5F).func_149752_b(10.0F);
        reg(2, "grass", new BlockGrass(), true).func_149711_c(0.6F).func_149672_a(SoundType.field_185850_c);
        reg(3, "dirt", new BlockDirt(), true).func_149711_c(0.5F).func_149672_a(SoundType.field_185849_b);
        reg(4, "cobblestone", new Block(Material.field_151576_e), true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(5, "planks", new BlockPlanks(), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(6, "sapling", new BlockSapling(), true).func_149672_a(SoundType.field_185850_c);
        reg(7, "bedrock", new Block(Material.field_151576_e), true).func_149711_c(-1.0F).func_149752_b(6000000.0F);
        reg(8, "flowing_water", new BlockDynamicLiquid(Material.field_151586_h) {}, false).func_149711_c(100.0F);
        reg(9, "water", new BlockStaticLiquid(Material.field_151586_h) {}, false).func_149711_c(100.0F);
        reg(10, "flowing_lava", new BlockDynamicLiquid(Material.field_151587_i) {}, false).func_149711_c(100.0F).func_149715_a(1.0F);
        reg(11, "lava", new BlockStaticLiquid(Material.field_151587_i) {}, false).func_149711_c(100.0F).func_149715_a(1.0F);
        reg(12, "sand", new BlockSand(), true).func_149711_c(0.5F).func_149672_a(SoundType.field_185855_h);
        // A plain BlockFalling here, where Minecraft's BlockGravel sometimes drops flint instead
        // of the gravel.
        reg(13, "gravel", new BlockFalling(Material.field_151595_p, MapColor.field_151665_m), true).func_149711_c(0.6F).func_149672_a(SoundType.field_185849_b);
        reg(14, "gold_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(15, "iron_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        // Coal, lapis, diamond, redstone and emerald ores are plain Blocks in this stub;
        // Minecraft's BlockOre and BlockRedstoneOre drop the mined item and experience, and
        // redstone ore lights up when touched.
        reg(16, "coal_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(17, "log", new BlockOldLog(), true);
        reg(18, "leaves", new BlockOldLeaf(), true);
        reg(19, "sponge", new BlockSponge() {}, true).func_149711_c(0.6F).func_149672_a(SoundType.field_185850_c);
        reg(20, "glass", glass(Material.field_151592_s), true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f);
        reg(21, "lapis_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(22, "lapis_block", new Block(Material.field_151573_f, MapColor.field_151652_H), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(23, "dispenser", new BlockDispenser() {}, true).func_149711_c(3.5F);
        reg(24, "sandstone", new BlockSandStone(), true).func_149711_c(0.8F);
        // A plain Block here; Minecraft's BlockNote keeps a tile entity and plays a note when used
        // or powered.
        reg(25, "noteblock", new Block(Material.field_151575_d), true).func_149711_c(0.8F).func_149672_a(SoundType.field_185848_a);
        reg(26, "bed", new BlockBed(), false).func_149711_c(0.2F).func_149672_a(SoundType.field_185848_a);
        reg(27, "golden_rail", new BlockRailPowered(), true).func_149711_c(0.7F).func_149672_a(SoundType.field_185852_e);
        reg(28, "detector_rail", new BlockRailDetector(), true).func_149711_c(0.7F).func_149672_a(SoundType.field_185852_e);
        reg(29, "sticky_piston", new BlockPistonBase(true), true);
        // A plain Block here; Minecraft's BlockWeb has no collision box, slows entities that move
        // through it and drops string.
        reg(30, "web", new Block(Material.field_151569_G), true).func_149711_c(4.0F);
        reg(31, "tallgrass", new BlockTallGrass(), true).func_149672_a(SoundType.field_185850_c);
        reg(32, "deadbush", new BlockBush(Material.field_151582_l, MapColor.field_151663_o) {}, true).func_149672_a(SoundType.field_185850_c);
        reg(33, "piston", new BlockPistonBase(false), true);
        reg(34, "piston_head", new BlockPistonExtension(), false);
        reg(35, "wool", new BlockColored(Material.field_151580_n), true).func_149711_c(0.8F).func_149672_a(SoundType.field_185854_g);
        reg(36, "piston_extension", new BlockPistonMoving(), false);
        reg(37, "yellow_flower", new BlockYellowFlower(), true).func_149672_a(SoundType.field_185850_c);
        reg(38, "red_flower", new BlockRedFlower(), true).func_149672_a(SoundType.field_185850_c);
        // Minecraft uses BlockMushroom for both mushrooms, which spreads in dim light, and gives
        // the brown one a light level of 0.125; here they are bare BlockBush subclasses.
        reg(39, "brown_mushroom", new BlockBush() {}, true).func_149672_a(SoundType.field_185850_c);
        reg(40, "red_mushroom", new BlockBush() {}, true).func_149672_a(SoundType.field_185850_c);
        reg(41, "gold_block", new Block(Material.field_151573_f, MapColor.field_151647_F), true).func_149711_c(3.0F).func_149752_b(10.0F).func_149672_a(SoundType.field_185852_e);
        reg(42, "iron_block", new Block(Material.field_151573_f, MapColor.field_151668_h), true).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(SoundType.field_185852_e);
        reg(43, "double_stone_slab", new BlockDoubleStoneSlab(), false).func_149711_c(2.0F).func_149752_b(10.0F);
        slab(44, "stone_slab", new BlockHalfStoneSlab(), 43).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(45, "brick_block", new Block(Material.field_151576_e, MapColor.field_151645_D), true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(46, "tnt", new BlockTNT(), true).func_149711_c(0.0F).func_149672_a(SoundType.field_185850_c);
        reg(47, "bookshelf", new Block(Material.field_151575_d), true).func_149711_c(1.5F).func_149672_a(SoundType.field_185848_a);
        reg(48, "mossy_cobblestone", new Block(Material.field_151576_e), true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(49, "obsidian", new Block(Material.field_151576_e, MapColor.field_151646_E), true).func_149711_c(50.0F).func_149752_b(2000.0F);
        reg(50, "torch", new BlockTorch() {}, true).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a).func_149715_a(0.9375F);
        reg(51, "fire", new BlockFire() {}, false).func_149711_c(0.0F).func_149672_a(SoundType.field_185854_g).func_149715_a(1.0F);
        reg(52, "mob_spawner", new BlockMobSpawner(), true).func_149711_c(5.0F).func_149672_a(SoundType.field_185852_e);
        reg(53, "oak_stairs", stairs(5), true);
        reg(54, "chest", new BlockChest(BlockChest.Type.BASIC) {}, true).func_149711_c(2.5F).func_149672_a(SoundType.field_185848_a);
        reg(55, "redstone_wire", new BlockRedstoneWire(), false).func_149711_c(0.0F);
        reg(56, "diamond_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(57, "diamond_block", new Block(Material.field_151573_f, MapColor.field_151648_G), true).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(SoundType.field_185852_e);
        // A plain Block here, where Minecraft's BlockWorkbench opens the crafting grid when used.
        reg(58, "crafting_table", new Block(Material.field_151575_d), true).func_149711_c(2.5F).func_149672_a(SoundType.field_185848_a);
        reg(59, "wheat", new BlockCrops() {}, false).func_149711_c(0.0F).func_149672_a(SoundType.field_185850_c);
        reg(60, "farmland", new BlockFarmland() {}, true).func_149711_c(0.6F).func_149672_a(SoundType.field_185849_b);
        reg(61, "furnace", horizontal(Material.field_151576_e, true), true).func_149711_c(3.5F);
        reg(62, "lit_furnace", horizontal(Material.field_151576_e, true), false).func_149711_c(3.5F).func_149715_a(0.875F);
        reg(63, "standing_sign", new BlockStandingSign(), false).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(64, "wooden_door", new BlockDoor(Material.field_151575_d) {}, false).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(65, "ladder", new BlockLadder() {}, true).func_149711_c(0.4F).func_149672_a(SoundType.field_185857_j);
        reg(66, "rail", new BlockRail(), true).func_149711_c(0.7F).func_149672_a(SoundType.field_185852_e);
        reg(67, "stone_stairs", stairs(4), true);
        reg(68, "wall_sign", new BlockWallSign(), false).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(69, "lever", new BlockLever() {}, true).func_149711_c(0.5F).func_149672_a(SoundType.field_185848_a);
        reg(70, "stone_pressure_plate", new BlockPressurePlate(Material.field_151576_e, BlockPressurePlate.Sensitivity.MOBS) {}, true).func_149711_c(0.5F);
        reg(71, "iron_door", new BlockDoor(Material.field_151573_f) {}, false).func_149711_c(5.0F).func_149672_a(SoundType.field_185852_e);
        reg(72, "wooden_pressure_plate", new BlockPressurePlate(Material.field_151575_d, BlockPressurePlate.Sensitivity.EVERYTHING) {}, true).func_149711_c(0.5F).func_149672_a(SoundType.field_185848_a);
        reg(73, "redstone_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(74, "lit_redstone_ore", new Block(Material.field_151576_e), false).func_149711_c(3.0F).func_149752_b(5.0F).func_149715_a(0.625F);
        reg(75, "unlit_redstone_torch", new BlockRedstoneTorch(false) {}, false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a);
        reg(76, "redstone_torch", new BlockRedstoneTorch(true) {}, true).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a).func_149715_a(0.5F);
        reg(77, "stone_button", stoneButton(), true).func_149711_c(0.5F);
        reg(78, "snow_layer", new BlockSnow(), true).func_149711_c(0.1F).func_149672_a(SoundType.field_185856_i);
        // Minecraft's BlockIce renders in the translucent layer, has a slipperiness of 0.98 and
        // leaves water when broken without silk touch; this stub makes it the cutout see-through
        // block from glass().
        reg(79, "ice", glass(Material.field_151588_w), true).func_149711_c(0.5F).func_149672_a(SoundType.field_185853_f);
        // A plain Block here; Minecraft's BlockSnowBlock drops four snowballs and melts in bright
        // block light.
        reg(80, "snow", new Block(Material.field_151596_z), true).func_149711_c(0.2F).func_149672_a(SoundType.field_185856_i);
        reg(81, "cactus", new BlockCactus(), true).func_149711_c(0.4F).func_149672_a(SoundType.field_185854_g);
        // A plain Block here; Minecraft's BlockClay drops four clay balls.
        reg(82, "clay", new Block(Material.field_151571_B), true).func_149711_c(0.6F).func_149672_a(SoundType.field_185849_b);
        reg(83, "reeds", new BlockReed() {}, false).func_149711_c(0.0F).func_149672_a(SoundType.field_185850_c);
        reg(84, "jukebox", new BlockJukebox() {}, true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(85, "fence", new BlockFence(Material.field_151575_d, MapColor.field_151663_o), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(86, "pumpkin", horizontal(Material.field_151572_C), true).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(87, "netherrack", new Block(Material.field_151576_e, MapColor.field_151655_K), true).func_149711_c(0.4F);
        reg(88, "soul_sand", new BlockSoulSand(), true).func_149711_c(0.5F).func_149672_a(SoundType.field_185855_h);
        // Minecraft's BlockGlowstone is an opaque full cube that drops two to four glowstone dust;
        // here it is the see-through block from glass().
        reg(89, "glowstone", glass(Material.field_151592_s), true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f).func_149715_a(1.0F);
        reg(90, "portal", new BlockPortal(), false).func_149711_c(-1.0F).func_149672_a(SoundType.field_185853_f).func_149715_a(0.75F);
        reg(91, "lit_pumpkin", horizontal(Material.field_151572_C), true).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a).func_149715_a(1.0F);
        reg(92, "cake", new BlockCake(), false).func_149711_c(0.5F).func_149672_a(SoundType.field_185854_g);
        reg(93, "unpowered_repeater", new BlockRedstoneRepeater(false), false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a);
        reg(94, "powered_repeater", new BlockRedstoneRepeater(true), false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a);
        reg(95, "stained_glass", new BlockStainedGlass(Material.field_151592_s), true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f);
        reg(96, "trapdoor", new BlockTrapDoor(Material.field_151575_d) {}, true).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(97, "monster_egg", new BlockSilverfish(), true).func_149711_c(0.75F);
        reg(98, "stonebrick", new BlockStoneBrick(), true).func_149711_c(1.5F).func_149752_b(10.0F);
        // The third argument is null for both huge mushrooms here; Minecraft passes the matching
        // small mushroom block, which the huge block drops when broken.
        reg(99, "brown_mushroom_block", new BlockHugeMushroom(Material.field_151575_d, MapColor.field_151664_l, null), true).func_149711_c(0.2F).func_149672_a(SoundType.field_185848_a);
        reg(100, "red_mushroom_block", new BlockHugeMushroom(Material.field_151575_d, MapColor.field_151645_D, null), true).func_149711_c(0.2F).func_149672_a(SoundType.field_185848_a);
        reg(101, "iron_bars", new BlockPane(Material.field_151573_f, true) {}, true).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(SoundType.field_185852_e);
        reg(102, "glass_pane", new BlockPane(Material.field_151592_s, false) {}, true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f);
        // A plain Block here; Minecraft's BlockMelon drops three to seven melon slices.
        reg(103, "melon_block", new Block(Material.field_151572_C, MapColor.field_151672_u), true).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(104, "pumpkin_stem", new BlockStem(Block.func_149729_e(86)), false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a);
        reg(105, "melon_stem", new BlockStem(Block.func_149729_e(103)), false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a);
        reg(106, "vine", new BlockVine(), true).func_149711_c(0.2F).func_149672_a(SoundType.field_185850_c);
        reg(107, "fence_gate", new BlockFenceGate(BlockPlanks.EnumType.OAK), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(108, "brick_stairs", stairs(45), true);
        reg(109, "stone_brick_stairs", stairs(98), true);
        reg(110, "mycelium", new BlockMycelium(), true).func_149711_c(0.6F).func_149672_a(SoundType.field_185850_c);
        reg(111, "waterlily", new BlockLilyPad() {}, true).func_149711_c(0.0F).func_149672_a(SoundType.field_185850_c);
        reg(112, "nether_brick", new Block(Material.field_151576_e, MapColor.field_151655_K), true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(113, "nether_brick_fence", new BlockFence(Material.field_151576_e, MapColor.field_151655_K), true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(114, "nether_brick_stairs", stairs(112), true);
        reg(115, "nether_wart", new BlockNetherWart(), false).func_149672_a(SoundType.field_185850_c);
        reg(116, "enchanting_table", new BlockEnchantmentTable(), true).func_149711_c(5.0F).func_149752_b(2000.0F);
        reg(117, "brewing_stand", new BlockBrewingStand(), false).func_149711_c(0.5F).func_149715_a(0.125F);
        reg(118, "cauldron", new BlockCauldron(), false).func_149711_c(2.0F);
        reg(119, "end_portal", new Block(Material.field_151567_E, MapColor.field_151646_E), false).func_149711_c(-1.0F).func_149752_b(6000000.0F).func_149715_a(1.0F);
        reg(120, "end_portal_frame", new BlockEndPortalFrame(), true).func_149711_c(-1.0F).func_149752_b(6000000.0F).func_149672_a(SoundType.field_185853_f).func_149715_a(0.125F);
        reg(121, "end_stone", new Block(Material.field_151576_e, MapColor.field_151658_d), true).func_149711_c(3.0F).func_149752_b(15.0F);
        reg(122, "dragon_egg", new BlockDragonEgg(), true).func_149711_c(3.0F).func_149752_b(15.0F).func_149715_a(0.125F);
        // Both lamps are plain Blocks here, so nothing switches between them; Minecraft's
        // BlockRedstoneLight turns on and off with redstone power.
        reg(123, "redstone_lamp", new Block(Material.field_175972_I), true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f);
        reg(124, "lit_redstone_lamp", new Block(Material.field_175972_I), false).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f).func_149715_a(1.0F);
        reg(125, "double_wooden_slab", new BlockDoubleWoodSlab(), false).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        slab(126, "wooden_slab", new BlockHalfWoodSlab(), 125).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(127, "cocoa", new BlockCocoa(), false).func_149711_c(0.2F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(128, "sandstone_stairs", stairs(24), true);
        reg(129, "emerald_ore", new Block(Material.field_151576_e), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(130, "ender_chest", new BlockEnderChest(), true).func_149711_c(22.5F).func_149752_b(1000.0F).func_149715_a(0.5F);
        reg(131, "tripwire_hook", new BlockTripWireHook(), true);
        reg(132, "tripwire", new BlockTripWire(), false);
        reg(133, "emerald_block", new Block(Material.field_151573_f, MapColor.field_151653_I), true).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(SoundType.field_185852_e);
        // Spruce, birch and jungle stairs, and acacia and dark oak stairs further down, are all
        // modelled on default oak planks here; Minecraft models each on planks of its own wood
        // type.
        reg(134, "spruce_stairs", stairs(5), true);
        reg(135, "birch_stairs", stairs(5), true);
        reg(136, "jungle_stairs", stairs(5), true);
        reg(137, "command_block", new BlockCommandBlock(MapColor.field_151650_B), true).func_149711_c(-1.0F).func_149752_b(6000000.0F);
        reg(138, "beacon", new BlockBeacon(), true).func_149715_a(1.0F);
        reg(139, "cobblestone_wall", new BlockWall(Block.func_149729_e(4)), true);
        reg(140, "flower_pot", new BlockFlowerPot(), false).func_149711_c(0.0F);
        reg(141, "carrots", new BlockCarrot(), false).func_149672_a(SoundType.field_185850_c);
        // A plain BlockCrops here; Minecraft uses BlockPotato, whose seed and crop are potatoes.
        reg(142, "potatoes", new BlockCrops() {}, false).func_149672_a(SoundType.field_185850_c);
        reg(143, "wooden_button", new BlockButtonWood() {}, true).func_149711_c(0.5F).func_149672_a(SoundType.field_185848_a);
        reg(144, "skull", new BlockSkull() {}, false).func_149711_c(1.0F);
        reg(145, "anvil", new BlockAnvil() {}, true).func_149711_c(5.0F).func_149752_b(2000.0F).func_149672_a(SoundType.field_185858_k);
        reg(146, "trapped_chest", new BlockChest(BlockChest.Type.TRAP) {}, true).func_149711_c(2.5F).func_149672_a(SoundType.field_185848_a);
        reg(147, "light_weighted_pressure_plate", new BlockPressurePlateWeighted(Material.field_151573_f, 15, MapColor.field_151647_F) {}, true).func_149711_c(0.5F).func_149672_a(SoundType.field_185848_a);
        reg(148, "heavy_weighted_pressure_plate", new BlockPressurePlateWeighted(Material.field_151573_f, 150) {}, true).func_149711_c(0.5F).func_149672_a(SoundType.field_185848_a);
        reg(149, "unpowered_comparator", new BlockRedstoneComparator(false), false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a);
        reg(150, "powered_comparator", new BlockRedstoneComparator(true), false).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a).func_149715_a(0.625F);
        reg(151, "daylight_detector", new BlockDaylightDetector(false), true).func_149711_c(0.2F).func_149672_a(SoundType.field_185848_a);
        reg(152, "redstone_block", new Block(Material.field_151573_f, MapColor.field_151656_f), true).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(SoundType.field_185852_e);
        reg(153, "quartz_ore", new Block(Material.field_151576_e, MapColor.field_151655_K), true).func_149711_c(3.0F).func_149752_b(5.0F);
        reg(154, "hopper", new BlockHopper(), true).func_149711_c(3.0F).func_149752_b(8.0F).func_149672_a(SoundType.field_185852_e);
        reg(155, "quartz_block", new BlockQuartz(), true).func_149711_c(0.8F);
        reg(156, "quartz_stairs", stairs(155), true);
        reg(157, "activator_rail", new BlockRailPowered(), true).func_149711_c(0.7F).func_149672_a(SoundType.field_185852_e);
        reg(158, "dropper", new BlockDispenser() {}, true).func_149711_c(3.5F);
        reg(159, "stained_hardened_clay", new BlockStainedHardenedClay(), true).func_149711_c(1.25F).func_149752_b(7.0F);
        reg(160, "stained_glass_pane", new BlockStainedGlassPane(), true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f);
        reg(161, "leaves2", new BlockNewLeaf(), true);
        reg(162, "log2", new BlockNewLog(), true);
        reg(163, "acacia_stairs", stairs(5), true);
        reg(164, "dark_oak_stairs", stairs(5), true);
        // Minecraft's BlockSlime renders in the translucent layer, bounces entities that land on
        // it and cancels their fall damage unless they sneak; here it is the cutout see-through
        // block from glass().
        reg(165, "slime", glass(Material.field_151571_B), true).func_149711_c(0.0F).func_149672_a(SoundType.field_185859_l);
        // A plain Block here; Minecraft's BlockBarrier renders invisible and is not an opaque
        // cube.
        reg(166, "barrier", new Block(Material.field_189963_J), true).func_149711_c(-1.0F).func_149752_b(6000001.0F);
        reg(167, "iron_trapdoor", new BlockTrapDoor(Material.field_151573_f) {}, true).func_149711_c(5.0F).func_149672_a(SoundType.field_185852_e);
        reg(168, "prismarine", new BlockPrismarine(), true).func_149711_c(1.5F).func_149752_b(10.0F);
        reg(169, "sea_lantern", glass(Material.field_151592_s), true).func_149711_c(0.3F).func_149672_a(SoundType.field_185853_f).func_149715_a(1.0F);
        reg(170, "hay_block", new BlockRotatedPillar(Material.field_151577_b, MapColor.field_151673_t) {}, true).func_149711_c(0.5F).func_149672_a(SoundType.field_185850_c);
        reg(171, "carpet", new BlockCarpet(), true).func_149711_c(0.1F).func_149672_a(SoundType.field_185854_g);
        reg(172, "hardened_clay", new Block(Material.field_151576_e, MapColor.field_151676_q), true).func_149711_c(1.25F).func_149752_b(7.0F);
        reg(173, "coal_block", new Block(Material.field_151576_e, MapColor.field_151646_E), true).func_149711_c(5.0F).func_149752_b(10.0F);
        // A plain Block here; Minecraft's BlockPackedIce has a slipperiness of 0.98 and drops
        // nothing.
        reg(174, "packed_ice", new Block(Material.field_151598_x), true).func_149711_c(0.5F).func_149672_a(SoundType.field_185853_f);
        reg(175, "double_plant", new BlockDoublePlant(), true).func_149672_a(SoundType.field_185850_c);
        reg(176, "standing_banner", new BlockBanner.BlockBannerStanding(), false).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(177, "wall_banner", new BlockBanner.BlockBannerHanging(), false).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(178, "daylight_detector_inverted", new BlockDaylightDetector(true), false).func_149711_c(0.2F).func_149672_a(SoundType.field_185848_a);
        reg(179, "red_sandstone", new BlockRedSandstone(), true).func_149711_c(0.8F);
        reg(180, "red_sandstone_stairs", stairs(179), true);
        reg(181, "double_stone_slab2", new BlockDoubleStoneSlabNew(), false).func_149711_c(2.0F).func_149752_b(10.0F);
        slab(182, "stone_slab2", new BlockHalfStoneSlabNew(), 181).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(183, "spruce_fence_gate", new BlockFenceGate(BlockPlanks.EnumType.SPRUCE), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(184, "birch_fence_gate", new BlockFenceGate(BlockPlanks.EnumType.BIRCH), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(185, "jungle_fence_gate", new BlockFenceGate(BlockPlanks.EnumType.JUNGLE), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(186, "dark_oak_fence_gate", new BlockFenceGate(BlockPlanks.EnumType.DARK_OAK), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(187, "acacia_fence_gate", new BlockFenceGate(BlockPlanks.EnumType.ACACIA), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(188, "spruce_fence", new BlockFence(Material.field_151575_d, MapColor.field_151654_J), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(189, "birch_fence", new BlockFence(Material.field_151575_d, MapColor.field_151658_d), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(190, "jungle_fence", new BlockFence(Material.field_151575_d, MapColor.field_151664_l), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(191, "dark_oak_fence", new BlockFence(Material.field_151575_d, MapColor.field_151650_B), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(192, "acacia_fence", new BlockFence(Material.field_151575_d, MapColor.field_151676_q), true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(SoundType.field_185848_a);
        reg(193, "spruce_door", new BlockDoor(Material.field_151575_d) {}, false).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(194, "birch_door", new BlockDoor(Material.field_151575_d) {}, false).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(195, "jungle_door", new BlockDoor(Material.field_151575_d) {}, false).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(196, "acacia_door", new BlockDoor(Material.field_151575_d) {}, false).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(197, "dark_oak_door", new BlockDoor(Material.field_151575_d) {}, false).func_149711_c(3.0F).func_149672_a(SoundType.field_185848_a);
        reg(198, "end_rod", new BlockEndRod() {}, true).func_149711_c(0.0F).func_149672_a(SoundType.field_185848_a).func_149715_a(0.9375F);
        reg(199, "chorus_plant", new BlockChorusPlant(), true).func_149711_c(0.4F).func_149672_a(SoundType.field_185848_a);
        reg(200, "chorus_flower", new BlockChorusFlower(), true).func_149711_c(0.4F).func_149672_a(SoundType.field_185848_a);
        reg(201, "purpur_block", new Block(Material.field_151576_e, MapColor.field_151675_r), true).func_149711_c(1.5F).func_149752_b(10.0F);
        reg(202, "purpur_pillar", new BlockRotatedPillar(Material.field_151576_e, MapColor.field_151675_r) {}, true).func_149711_c(1.5F).func_149752_b(10.0F);
        reg(203, "purpur_stairs", stairs(201), true);
        reg(204, "purpur_double_slab", new BlockPurpurSlab.Double(), false).func_149711_c(2.0F).func_149752_b(10.0F);
        slab(205, "purpur_slab", new BlockPurpurSlab.Half(), 204).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(206, "end_bricks", new Block(Material.field_151576_e, MapColor.field_151658_d), true).func_149711_c(0.8F);
        reg(207, "beetroots", new BlockBeetroot(), false).func_149672_a(SoundType.field_185850_c);
        // A plain full Block here; Minecraft's BlockGrassPath is 15/16 of a block high and turns
        // to dirt when a solid block is placed above it.
        reg(208, "grass_path", new Block(Material.field_151578_c), true).func_149711_c(0.65F).func_149672_a(SoundType.field_185850_c);
        reg(209, "end_gateway", new Block(Material.field_151567_E), false).func_149711_c(-1.0F).func_149752_b(6000000.0F).func_149715_a(1.0F);
        reg(210, "repeating_command_block", new BlockCommandBlock(MapColor.field_151678_z), true).func_149711_c(-1.0F).func_149752_b(6000000.0F);
        reg(211, "chain_command_block", new BlockCommandBlock(MapColor.field_151651_C), true).func_149711_c(-1.0F).func_149752_b(6000000.0F);
        reg(212, "frosted_ice", new BlockFrostedIce(), false).func_149711_c(0.5F).func_149672_a(SoundType.field_185853_f);
        // A plain Block here; Minecraft's BlockMagma hurts entities that walk on it unless they
        // sneak or resist fire.
        reg(213, "magma", new Block(Material.field_151576_e, MapColor.field_151655_K), true).func_149711_c(0.5F).func_149715_a(0.2F);
        reg(214, "nether_wart_block", new Block(Material.field_151577_b, MapColor.field_151645_D), true).func_149711_c(1.0F).func_149672_a(SoundType.field_185848_a);
        reg(215, "red_nether_brick", new Block(Material.field_151576_e, MapColor.field_151655_K), true).func_149711_c(2.0F).func_149752_b(10.0F);
        reg(216, "bone_block", new BlockRotatedPillar(Material.field_151576_e, MapColor.field_151658_d) {}, true).func_149711_c(2.0F);
        reg(217, "structure_void", structureVoid(), true).func_149711_c(0.0F);
        reg(218, "observer", new BlockObserver(), true).func_149711_c(3.0F);
        reg(219, "white_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.WHITE), true).func_149711_c(2.0F);
        reg(220, "orange_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.ORANGE), true).func_149711_c(2.0F);
        reg(221, "magenta_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.MAGENTA), true).func_149711_c(2.0F);
        reg(222, "light_blue_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.LIGHT_BLUE), true).func_149711_c(2.0F);
        reg(223, "yellow_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.YELLOW), true).func_149711_c(2.0F);
        reg(224, "lime_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.LIME), true).func_149711_c(2.0F);
        reg(225, "pink_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.PINK), true).func_149711_c(2.0F);
        reg(226, "gray_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.GRAY), true).func_149711_c(2.0F);
        reg(227, "silver_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.SILVER), true).func_149711_c(2.0F);
        reg(228, "cyan_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.CYAN), true).func_149711_c(2.0F);
        reg(229, "purple_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.PURPLE), true).func_149711_c(2.0F);
        reg(230, "blue_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.BLUE), true).func_149711_c(2.0F);
        reg(231, "brown_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.BROWN), true).func_149711_c(2.0F);
        reg(232, "green_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.GREEN), true).func_149711_c(2.0F);
        reg(233, "red_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.RED), true).func_149711_c(2.0F);
        reg(234, "black_shulker_box", new BlockShulkerBox(net.minecraft.item.EnumDyeColor.BLACK), true).func_149711_c(2.0F);
        reg(235, "white_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(236, "orange_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(237, "magenta_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(238, "light_blue_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(239, "yellow_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(240, "lime_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(241, "pink_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(242, "gray_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(243, "silver_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(244, "cyan_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(245, "purple_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(246, "blue_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(247, "brown_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(248, "green_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(249, "red_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(250, "black_glazed_terracotta", horizontal(Material.field_151576_e), true).func_149711_c(1.4F);
        reg(251, "concrete", new BlockColored(Material.field_151576_e), true).func_149711_c(1.8F);
        reg(252, "concrete_powder", new BlockConcretePowder(), true).func_149711_c(0.5F).func_149672_a(SoundType.field_185855_h);
        reg(255, "structure_block", new BlockStructure(), true).func_149711_c(-1.0F).func_149752_b(6000000.0F);
    }

    // ---- items (vanilla ids and names)
    private static void registerItems() {
        // Many items below are plain Items where Minecraft uses a class with its own behaviour:
        // ItemSpade for iron_shovel, ItemSeeds, ItemRedstone, ItemSign, ItemBucketMilk, ItemDye,
        // ItemCompass, ItemPotion, ItemEnderEye, ItemExpBottle, ItemWritableBook, ItemWrittenBook,
        // ItemEmptyMap for map, ItemFirework, ItemLead, ItemBanner and ItemKnowledgeBook.
        Item ironShovel = new Item().func_77625_d(1).func_77656_e(250);
        ironShovel.setHarvestLevel("shovel", 2);
        item(256, "iron_shovel", ironShovel);
        // No pickaxe harvest level is set here or for diamond_pickaxe below, unlike on the shovel
        // above; Minecraft's ItemPickaxe takes its harvest level and dig speed from the tool
        // material.
        item(257, "iron_pickaxe", new Item().func_77625_d(1).func_77656_e(250));
        item(258, "iron_axe", new ItemAxe(Item.ToolMaterial.IRON));
        item(259, "flint_and_steel", new ItemFlintAndSteel());
        item(260, "apple", new ItemFood(4, 0.3F, false));
        item(263, "coal", new Item().func_77627_a(true));
        item(264, "diamond", new Item());
        item(265, "iron_ingot", new Item());
        item(266, "gold_ingot", new Item());
        item(267, "iron_sword", new ItemSword(Item.ToolMaterial.IRON));
        item(276, "diamond_sword", new ItemSword(Item.ToolMaterial.DIAMOND));
        item(278, "diamond_pickaxe", new Item().func_77625_d(1).func_77656_e(1561));
        item(280, "stick", new Item());
        item(283, "golden_sword", new ItemSword(Item.ToolMaterial.GOLD));
        item(287, "string", new Item());
        item(295, "wheat_seeds", new Item());
        item(296, "wheat", new Item());
        item(302, "chainmail_helmet", new ItemArmor(ItemArmor.ArmorMaterial.CHAIN, 1, EntityEquipmentSlot.HEAD));
        item(303, "chainmail_chestplate", new ItemArmor(ItemArmor.ArmorMaterial.CHAIN, 1, EntityEquipmentSlot.CHEST));
        item(304, "chainmail_leggings", new ItemArmor(ItemArmor.ArmorMaterial.CHAIN, 1, EntityEquipmentSlot.LEGS));
        item(305, "chainmail_boots", new ItemArmor(ItemArmor.ArmorMaterial.CHAIN, 1, EntityEquipmentSlot.FEET));
        item(319, "porkchop", new ItemFood(3, 0.3F, true));
        item(320, "cooked_porkchop", new ItemFood(8, 0.8F, true));
        // Minecraft uses ItemAppleGold here, which can always be eaten and gives potion effects,
        // stronger ones for the enchanted variant.
        item(322, "golden_apple", new ItemFood(4, 1.2F, false).func_77627_a(true));
        item(323, "sign", new Item().func_77625_d(16));
        item(324, "wooden_door", new ItemDoor(Block.func_149729_e(64)));
        item(325, "bucket", new ItemBucket(Block.func_149684_b("air")));
        item(326, "water_bucket", new ItemBucket(Block.func_149684_b("flowing_water")));
        item(327, "lava_bucket", new ItemBucket(Block.func_149684_b("flowing_lava")));
        item(331, "redstone", new Item());
        item(333, "boat", new ItemBoat(EntityBoat.Type.OAK));
        item(335, "milk_bucket", new Item().func_77625_d(1));
        item(336, "brick", new Item());
        item(340, "book", new Item());
        item(345, "compass", new Item());
        item(346, "fishing_rod", new ItemFishingRod());
        item(351, "dye", new Item().func_77627_a(true));
        item(353, "sugar", new Item());
        item(359, "shears", new ItemShears());
        item(373, "potion", new Item().func_77625_d(1));
        item(374, "glass_bottle", new ItemGlassBottle());
        item(381, "ender_eye", new Item());
        item(383, "spawn_egg", new ItemMonsterPlacer());
        item(384, "experience_bottle", new Item());
        item(385, "fire_charge", new ItemFireball());
        item(386, "writable_book", new Item().func_77625_d(1));
        item(387, "written_book", new Item().func_77625_d(16));
        item(388, "emerald", new Item());
        item(395, "map", new Item());
        item(396, "golden_carrot", new ItemFood(6, 1.2F, false));
        item(397, "skull", new ItemSkull());
        item(399, "nether_star", new Item());
        item(401, "fireworks", new Item());
        item(403, "enchanted_book", new ItemEnchantedBook());
        item(416, "armor_stand", new ItemArmorStand());
        item(417, "iron_horse_armor", new Item().func_77625_d(1));
        item(418, "golden_horse_armor", new Item().func_77625_d(1));
        item(419, "diamond_horse_armor", new Item().func_77625_d(1));
        item(420, "lead", new Item());
        item(422, "command_block_minecart", new ItemMinecart());
        item(425, "banner", new Item().func_77625_d(16));
        item(426, "end_crystal", new ItemEndCrystal());
        item(432, "chorus_fruit", new ItemChorusFruit(4, 0.3F));
        // Minecraft sets the glass bottle as this item's container item, so a bottle is left
        // behind after brewing; no container item is set here.
        item(437, "dragon_breath", new Item());
        item(443, "elytra", new ItemElytra());
        item(444, "spruce_boat", new ItemBoat(EntityBoat.Type.SPRUCE));
        item(445, "birch_boat", new ItemBoat(EntityBoat.Type.BIRCH));
        item(446, "jungle_boat", new ItemBoat(EntityBoat.Type.JUNGLE));
        item(447, "acacia_boat", new ItemBoat(EntityBoat.Type.ACACIA));
        item(448, "dark_oak_boat", new ItemBoat(EntityBoat.Type.DARK_OAK));
        item(449, "totem_of_undying", new Item().func_77625_d(1));
        item(453, "knowledge_book", new Item().func_77625_d(1));
    }

    // ---- potions
    private static void potion(int id, String name, String key, boolean bad, int color) {
        // Each effect is a bare Potion. Minecraft also gives most effects an icon index and
        // attribute modifiers (speed on movement speed, strength on attack damage, health boost on
        // max health) and makes instant health, instant damage and saturation instant effects.
        Potion p = new Potion(bad, color) {}.func_76390_b("effect." + key);
        if (!bad) p.func_188413_j();
        ResourceLocation rl = new ResourceLocation("minecraft", name);
        p.setRegistryName(rl);
        Potion.field_188414_b.func_177775_a(id, rl, p);
    }

    private static void registerPotions() {
        potion(1, "speed", "moveSpeed", false, 8171462);
        potion(2, "slowness", "moveSlowdown", true, 5926017);
        potion(3, "haste", "digSpeed", false, 14270531);
        potion(4, "mining_fatigue", "digSlowDown", true, 4866583);
        potion(5, "strength", "damageBoost", false, 9643043);
        potion(6, "instant_health", "heal", false, 16262179);
        potion(7, "instant_damage", "harm", true, 4393481);
        potion(8, "jump_boost", "jump", false, 2293580);
        potion(9, "nausea", "confusion", true, 5578058);
        potion(10, "regeneration", "regeneration", false, 13458603);
        potion(11, "resistance", "resistance", false, 10044730);
        potion(12, "fire_resistance", "fireResistance", false, 14981690);
        potion(13, "water_breathing", "waterBreathing", false, 3035801);
        potion(14, "invisibility", "invisibility", false, 8356754);
        potion(15, "blindness", "blindness", true, 2039587);
        potion(16, "night_vision", "nightVision", false, 2039713);
        potion(17, "hunger", "hunger", true, 5797459);
        potion(18, "weakness", "weakness", true, 4738376);
        potion(19, "poison", "poison", true, 5149489);
        potion(20, "wither", "wither", true, 3484199);
        potion(21, "health_boost", "healthBoost", false, 16284963);
        potion(22, "absorption", "absorption", false, 2445989);
        potion(23, "saturation", "saturation", false, 16262179);
        potion(24, "glowing", "glowing", false, 9740385);
        potion(25, "levitation", "levitation", true, 13565951);
        potion(26, "luck", "luck", false, 3381504);
        potion(27, "unluck", "unluck", true, 12624973);
    }

    // ---- enchantments
    private static final EntityEquipmentSlot[] ARMOR = {EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS,
        EntityEquipmentSlot.FEET};

    private static void enchantment(int id, String name, Enchantment e) {
        ResourceLocation rl = new ResourceLocation("minecraft", name);
        e.setRegistryName(rl);
        Enchantment.field_185264_b.func_177775_a(id, rl, e);
    }

    private static Enchantment plain(Enchantment.Rarity rarity, EnumEnchantmentType type, int maxLevel, String key,
            EntityEquipmentSlot... slots) {
        // Only the max level is overridden, so every enchantment made here keeps the base class's
        // enchantability costs and compatibility. Minecraft's own classes set these per
        // enchantment, so that for example silk touch and fortune, or the three damage
        // enchantments, exclude each other.
        return new Enchantment(rarity, type, slots) {
            @Override
            public int func_77325_b() {
                return maxLevel;
            }
        }.func_77322_b(key);
    }

    private static void registerEnchantments() {
        EntityEquipmentSlot hand = EntityEquipmentSlot.MAINHAND;
        enchantment(0, "protection", new EnchantmentProtection(Enchantment.Rarity.COMMON, EnchantmentProtection.Type.ALL, ARMOR).func_77322_b("protect.all"));
        enchantment(1, "fire_protection", new EnchantmentProtection(Enchantment.Rarity.UNCOMMON, EnchantmentProtection.Type.FIRE, ARMOR).func_77322_b("protect.fire"));
        enchantment(2, "feather_falling", new EnchantmentProtection(Enchantment.Rarity.UNCOMMON, EnchantmentProtection.Type.FALL, ARMOR).func_77322_b("protect.fall"));
        enchantment(3, "blast_protection", new EnchantmentProtection(Enchantment.Rarity.RARE, EnchantmentProtection.Type.EXPLOSION, ARMOR).func_77322_b("protect.explosion"));
        enchantment(4, "projectile_protection", new EnchantmentProtection(Enchantment.Rarity.UNCOMMON, EnchantmentProtection.Type.PROJECTILE, ARMOR).func_77322_b("protect.projectile"));
        enchantment(5, "respiration", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.ARMOR_HEAD, 3, "oxygen", EntityEquipmentSlot.HEAD));
        enchantment(6, "aqua_affinity", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.ARMOR_HEAD, 1, "waterWorker", EntityEquipmentSlot.HEAD));
        enchantment(7, "thorns", plain(Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.ARMOR_CHEST, 3, "thorns", ARMOR));
        enchantment(8, "depth_strider", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.ARMOR_FEET, 3, "waterWalker", EntityEquipmentSlot.FEET));
        enchantment(9, "frost_walker", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.ARMOR_FEET, 2, "frostWalker", EntityEquipmentSlot.FEET));
        // Minecraft marks binding and vanishing as curses, and these two along with frost walker
        // and mending as treasure enchantments; plain() overrides neither of those checks.
        enchantment(10, "binding_curse", plain(Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.WEARABLE, 1, "binding_curse", ARMOR));
        enchantment(16, "sharpness", plain(Enchantment.Rarity.COMMON, EnumEnchantmentType.WEAPON, 5, "damage.all", hand));
        enchantment(17, "smite", plain(Enchantment.Rarity.UNCOMMON, EnumEnchantmentType.WEAPON, 5, "damage.undead", hand));
        enchantment(18, "bane_of_arthropods", plain(Enchantment.Rarity.UNCOMMON, EnumEnchantmentType.WEAPON, 5, "damage.arthropods", hand));
        enchantment(19, "knockback", plain(Enchantment.Rarity.UNCOMMON, EnumEnchantmentType.WEAPON, 2, "knockback", hand));
        enchantment(20, "fire_aspect", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.WEAPON, 2, "fire", hand));
        enchantment(21, "looting", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.WEAPON, 3, "lootBonus", hand));
        enchantment(22, "sweeping", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.WEAPON, 3, "sweeping", hand));
        enchantment(32, "efficiency", plain(Enchantment.Rarity.COMMON, EnumEnchantmentType.DIGGER, 5, "digging", hand));
        enchantment(33, "silk_touch", plain(Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.DIGGER, 1, "untouching", hand));
        enchantment(34, "unbreaking", plain(Enchantment.Rarity.UNCOMMON, EnumEnchantmentType.BREAKABLE, 3, "durability", hand));
        enchantment(35, "fortune", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.DIGGER, 3, "lootBonusDigger", hand));
        enchantment(48, "power", plain(Enchantment.Rarity.COMMON, EnumEnchantmentType.BOW, 5, "arrowDamage", hand));
        enchantment(49, "punch", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.BOW, 2, "arrowKnockback", hand));
        enchantment(50, "flame", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.BOW, 1, "arrowFire", hand));
        enchantment(51, "infinity", plain(Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.BOW, 1, "arrowInfinite", hand));
        enchantment(61, "luck_of_the_sea", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.FISHING_ROD, 3, "lootBonusFishing", hand));
        enchantment(62, "lure", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.FISHING_ROD, 3, "fishingSpeed", hand));
        enchantment(70, "mending", plain(Enchantment.Rarity.RARE, EnumEnchantmentType.BREAKABLE, 1, "mending", EntityEquipmentSlot.values()));
        enchantment(71, "vanishing_curse", plain(Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.ALL, 1, "vanishing_curse", EntityEquipmentSlot.values()));
    }

    // ---- potion types
    private static void potionType(int id, String name, PotionType type) {
        ResourceLocation rl = new ResourceLocation("minecraft", name);
        type.setRegistryName(rl);
        PotionType.field_185176_a.func_177775_a(id, rl, type);
    }

    private static void registerPotionTypes() {
        // Only the five effectless bases are registered here; Minecraft also registers the brewed
        // types such as night_vision, swiftness and healing with their effects.
        potionType(0, "empty", new PotionType());
        potionType(1, "water", new PotionType());
        potionType(2, "mundane", new PotionType());
        potionType(3, "thick", new PotionType());
        potionType(4, "awkward", new PotionType());
    }

    // ---- biomes (vanilla ids, names, climate)
    private static void biome(int id, String name, String displayName, float temperature, float rainfall, float baseHeight,
            float variation, boolean snow, boolean dry) {
        Biome.BiomeProperties p = new Biome.BiomeProperties(displayName).func_185410_a(temperature).func_185395_b(rainfall)
                .func_185398_c(baseHeight).func_185400_d(variation);
        if (snow) p.func_185411_b();
        if (dry) p.func_185396_a();
        // Every biome here is a plain Biome built from these properties alone. Minecraft builds
        // each from its own subclass, such as BiomeDesert, BiomeHell or BiomeEnd, which sets top
        // and filler blocks, decorations and creature spawns, and it also registers the mutated
        // variants from id 129 up.
        Biome.func_185354_a(id, name, new Biome(p));
    }

    private static void registerBiomes() {
        biome(0, "ocean", "Ocean", 0.5F, 0.5F, -1.0F, 0.1F, false, false);
        biome(1, "plains", "Plains", 0.8F, 0.4F, 0.125F, 0.05F, false, false);
        biome(2, "desert", "Desert", 2.0F, 0.0F, 0.125F, 0.05F, false, true);
        biome(3, "extreme_hills", "Extreme Hills", 0.2F, 0.3F, 1.0F, 0.5F, false, false);
        biome(4, "forest", "Forest", 0.7F, 0.8F, 0.1F, 0.2F, false, false);
        biome(5, "taiga", "Taiga", 0.25F, 0.8F, 0.2F, 0.2F, false, false);
        // Minecraft also gives swampland its own water colour; no water colour is set here.
        biome(6, "swampland", "Swampland", 0.8F, 0.9F, -0.2F, 0.1F, false, false);
        biome(7, "river", "River", 0.5F, 0.5F, -0.5F, 0.0F, false, false);
        biome(8, "hell", "Hell", 2.0F, 0.0F, 0.1F, 0.2F, false, true);
        biome(9, "sky", "The End", 0.5F, 0.5F, 0.1F, 0.2F, false, true);
        biome(10, "frozen_ocean", "FrozenOcean", 0.0F, 0.5F, -1.0F, 0.1F, true, false);
        biome(11, "frozen_river", "FrozenRiver", 0.0F, 0.5F, -0.5F, 0.0F, true, false);
        biome(12, "ice_flats", "Ice Plains", 0.0F, 0.5F, 0.125F, 0.05F, true, false);
        biome(13, "ice_mountains", "Ice Mountains", 0.0F, 0.5F, 0.45F, 0.3F, true, false);
        biome(14, "mushroom_island", "MushroomIsland", 0.9F, 1.0F, 0.2F, 0.3F, false, false);
        biome(15, "mushroom_island_shore", "MushroomIslandShore", 0.9F, 1.0F, 0.0F, 0.025F, false, false);
        biome(16, "beaches", "Beach", 0.8F, 0.4F, 0.0F, 0.025F, false, false);
        biome(17, "desert_hills", "DesertHills", 2.0F, 0.0F, 0.45F, 0.3F, false, true);
        biome(18, "forest_hills", "ForestHills", 0.7F, 0.8F, 0.45F, 0.3F, false, false);
        biome(19, "taiga_hills", "TaigaHills", 0.25F, 0.8F, 0.45F, 0.3F, false, false);
        biome(20, "smaller_extreme_hills", "Extreme Hills Edge", 0.2F, 0.3F, 0.8F, 0.3F, false, false);
        biome(21, "jungle", "Jungle", 0.95F, 0.9F, 0.1F, 0.2F, false, false);
        biome(22, "jungle_hills", "JungleHills", 0.95F, 0.9F, 0.45F, 0.3F, false, false);
        biome(23, "jungle_edge", "JungleEdge", 0.95F, 0.8F, 0.1F, 0.2F, false, false);
        biome(24, "deep_ocean", "Deep Ocean", 0.5F, 0.5F, -1.8F, 0.1F, false, false);
        biome(25, "stone_beach", "Stone Beach", 0.2F, 0.3F, 0.1F, 0.8F, false, false);
        biome(26, "cold_beach", "Cold Beach", 0.05F, 0.3F, 0.0F, 0.025F, true, false);
        biome(27, "birch_forest", "Birch Forest", 0.6F, 0.6F, 0.1F, 0.2F, false, false);
        biome(28, "birch_forest_hills", "Birch Forest Hills", 0.6F, 0.6F, 0.45F, 0.3F, false, false);
        biome(29, "roofed_forest", "Roofed Forest", 0.7F, 0.8F, 0.1F, 0.2F, false, false);
        biome(30, "taiga_cold", "Cold Taiga", -0.5F, 0.4F, 0.2F, 0.2F, true, false);
        biome(31, "taiga_cold_hills", "Cold Taiga Hills", -0.5F, 0.4F, 0.45F, 0.3F, true, false);
        biome(32, "redwood_taiga", "Mega Taiga", 0.3F, 0.8F, 0.2F, 0.2F, false, false);
        biome(33, "redwood_taiga_hills", "Mega Taiga Hills", 0.3F, 0.8F, 0.45F, 0.3F, false, false);
        biome(34, "extreme_hills_with_trees", "Extreme Hills+", 0.2F, 0.3F, 1.0F, 0.5F, false, false);
        biome(35, "savanna", "Savanna", 1.2F, 0.0F, 0.125F, 0.05F, false, true);
        biome(36, "savanna_rock", "Savanna Plateau", 1.0F, 0.0F, 1.5F, 0.025F, false, true);
        biome(37, "mesa", "Mesa", 2.0F, 0.0F, 0.1F, 0.2F, false, true);
        biome(38, "mesa_rock", "Mesa Plateau F", 2.0F, 0.0F, 1.5F, 0.025F, false, true);
        biome(39, "mesa_clear_rock", "Mesa Plateau", 2.0F, 0.0F, 1.5F, 0.025F, false, true);
        biome(127, "void", "The Void", 0.5F, 0.5F, 0.1F, 0.2F, false, true);
    }
}
