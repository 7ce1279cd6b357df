/*
 * Starts the client with several other mods in a child JVM and checks, from inside it, that each
 * compatibility part has done its job. The JUnit method only launches the child and reads its
 * output. main builds the game's class loader with Start.prepare and calls probe through it. probe
 * registers OtherMod, starts the mods, and then checks CraftTweaker, JEI, Dynamic Trees, RTG,
 * Fluidlogged API, Item My Hold and Quark, the other mod's requests, and finally a running world.
 * Any failed check throws, which becomes exit code 1 in the child and a failed assert in the
 * parent.
 */
package com.midezo.backportcore.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.ferreusveritas.dynamictrees.worldgen.TreeGenerator;
import com.midezo.backportcore.creative.CreativePlacement;
import com.midezo.backportcore.duplicate.DuplicateBlocks;
import com.midezo.backportcore.goat.Goats;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.smithing.SmithingTemplates;
import com.midezo.backportcore.smithing.client.jei.SmithingJei;
import com.midezo.backportcore.terrain.RtgBiomes;
import com.midezo.backportcore.trade.TradeRegistry;
import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TradeTweaks;
import com.midezo.backportcore.waterlog.Waterloggable;
import com.midezo.backportcore.waterlog.Waterlogging;
import com.midezo.backportcore.wood.WoodKind;
import com.midezo.backportcore.wood.WoodRegistrar;
import com.midezo.backportcore.wood.WoodSet;
import com.midezo.backportcore.wood.WoodSign;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.mc1120.CraftTweaker;
import crafttweaker.mc1120.item.MCItemStack;
import de.bene2212.holdmyitems.client.HandModelCache;
import de.bene2212.holdmyitems.client.HeldItemRenderer;
import de.bene2212.holdmyitems.client.PoseFix;
import de.bene2212.holdmyitems.config.HoldMyItemsConfig;
import git.jbredwards.fluidlogged_api.api.event.FluidloggableEvent;
import git.jbredwards.fluidlogged_api.api.util.FluidState;
import mezz.jei.Internal;
import mezz.jei.api.recipe.IRecipeCategory;
import net.minecraft.block.Block;
import net.minecraft.block.BlockBed;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Biomes;
import net.minecraft.init.Enchantments;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.RenderSpecificHandEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.IForgeRegistry;
import standin.Host;
import standin.Start;
import vazkii.quark.oddities.feature.MatrixEnchanting;
import vazkii.quark.oddities.tile.TileMatrixEnchanter;

/**
 * The client start with JEI, CraftTweaker, Dynamic Trees, RTG, Fluidlogged API and Item My Hold installed, in
 * its own JVM: each compat part hooks in where the start runs the other mod, and does its job.
 * Another mod, "apitestmod", also registers a wood set, places an item in a creative tab, asks for the goat
 * and gives its config page while loading.
 */
class OtherModsStartTest {

    /**
     * Launches the child with this JVM's java and class path. A system property lists the mods to
     * load, and the temporary folder is its one argument.
     */
    @Test
    void compatJobsWorkWithTheOtherModsInstalled() throws Exception {
        File folder = Files.createTempDirectory("backportcore-othermods").toFile();
        Process game = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dstandin.mods=jei,crafttweaker,dynamictrees,rtg,fluidlogged_api,itemmyholdreforged,quark,apitestmod",
                "-cp", System.getProperty("java.class.path"), OtherModsStartTest.class.getName(), folder.getPath())
                .redirectErrorStream(true).start();
        // All output is read to end of stream before waiting, so the child cannot stall on a full
        // pipe. stderr is merged in, so stack traces end up in out and serve as the assert
        // messages.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue(), out);
        // Exit code 0 alone is not enough: this line is printed only after the last check in
        // probe, so it proves every check ran.
        assertTrue(out.contains("compat probe: all checked"), out);
    }

    /** The other JVM: the start's class loader, then {@link #probe} inside it. */
    public static void main(String[] args) throws Exception {
        // probe is loaded through the game's class loader, not this one, so its references to game
        // and mod classes resolve to the classes the start prepared.
        ClassLoader game = Start.prepare();
        java.lang.reflect.Method probe = Class.forName(OtherModsStartTest.class.getName(), true, game)
                .getDeclaredMethod("probe", String.class);
        probe.setAccessible(true);
        try {
            // Reflection wraps whatever probe throws; the real cause is printed and the child
            // exits with 1, which the parent's exitValue assert reports.
            probe.invoke(null, args[0]);
        } catch (java.lang.reflect.InvocationTargetException e) {
            e.getCause().printStackTrace();
            System.exit(1);
        }
        // System.exit ends the JVM whether or not other threads are still alive, so the parent's
        // waitFor returns.
        System.exit(0);
    }

    /** Another mod's calls, made while the registries fill (before JEI and the late actions run). */
    public static final class OtherMod {
        /**
         * Keeps the one-time calls at the end of register from repeating on every later registry
         * event.
         */
        private boolean done;
        /**
         * Built during the Block event and used by the Item and Recipe events. Those events rely
         * on blocks being registered first, and it is null until then.
         */
        private WoodSet teak;

        @SubscribeEvent
        @SuppressWarnings("unchecked")
        public void register(RegistryEvent.Register<?> event) {
            // Register events arrive once per registry type, and the generic type decides which
            // part of the wood set and which extra entries go in.
            if (event.getGenericType() == Block.class) {
                // The sign class and its constructor give the set its sign tile. Registrar puts
                // every part under apitestmod.
                teak = WoodSet.tree(new WoodKind("apitestmod", "teak", MapColor.field_151663_o, MapColor.field_151654_J))
                        .sign(TeakSign.class, TeakSign::new).build(new Registrar());
                teak.registerBlocks((IForgeRegistry<Block>) event.getRegistry());
                ((IForgeRegistry<Block>) event.getRegistry()).register(new Block(Material.field_151576_e).setRegistryName("apitestmod", "red_candle"));
            } else if (event.getGenericType() == Item.class) {
                teak.registerItems((IForgeRegistry<Item>) event.getRegistry());
                // placeAfter wraps the ruby so it is listed right after minecraft:iron_ingot in
                // that tab; probe checks the order later.
                Item ruby = new Item().setRegistryName("apitestmod", "ruby");
                ((IForgeRegistry<Item>) event.getRegistry()).register(
                        CreativePlacement.placeAfter(ruby, 0, CreativeTabs.field_78026_f, "minecraft:iron_ingot"));
            } else if (event.getGenericType() == IRecipe.class) {
                teak.registerRecipes((IForgeRegistry<IRecipe>) event.getRegistry());
            }
            // Everything below runs only once, on the first registry event of any type, which is
            // still before JEI starts and before the late actions run.
            if (done) return;
            done = true;
            SmithingTemplates.declareTableSupport("probetable");
            // The trim's predicates always return false and its function returns its second
            // argument unchanged, so the call is made without changing any item.
            SmithingTemplates.addTrim(Ingredient.field_193370_a, s -> false, s -> false, (t, b, a) -> b, "probemod");
            DuplicateBlocks.registerItems(() -> List.of(Items.field_151034_e));
            // Names a biome data file from the test resources; probe checks later that the
            // forest's entry cancels the vanilla trees.
            DynamicTrees.biomeData(new ResourceLocation("backportcore_test", "dt_biomes.json"));
            // Enabled with spawn weight 0, no spawn biomes and no ramming; probe checks that the
            // goat is registered and that ramming is off.
            Goats.request("apitestmod", new Goats.Settings() {
                public boolean enabled() { return true; }
                public int spawnWeight() { return 0; }
                public String[] spawnBiomes() { return new String[0]; }
                public boolean ramming() { return false; }
            });
            // A config in the loader's config folder with a general/speed value of 3; registering
            // the general category is what creates the entry apitestmod/general/speed.
            Configuration config = new Configuration(new File(Loader.instance().getConfigDir(), "apitestmod.cfg"));
            config.get("general", "speed", 3);
            BackportSettings.register("apitestmod", config, "general");
        }
    }

    static void probe(String folder) throws Exception {
        // OtherMod must be on the bus before the mods start, or it would miss the registry events.
        MinecraftForge.EVENT_BUS.register(new OtherMod());
        Host.startMods(Side.CLIENT, new File(folder));

        // CraftTweaker: the mods.backport classes are known to scripts; a script's add reaches the
        // tables once the late actions run.
        for (String zen : List.of("BlastFurnace", "Campfire", "Composter", "Fletching", "FletchingArrows",
                "Smithing", "Smoker", "Stonecutter", "VillagerTrades", "WanderingTrader")) {
            // Every class listed must be registered under the mods.backport prefix that scripts
            // use.
            check(CraftTweakerAPI.getRegisteredClasses().containsKey("mods.backport." + zen), "zen class " + zen);
        }
        IItemStack iron = new MCItemStack(new ItemStack(Items.field_151042_j));
        IItemStack apple = new MCItemStack(new ItemStack(Items.field_151034_e));
        // Calls add the way a script would, here making iron the blast furnace result for an
        // apple.
        CraftTweakerAPI.getRegisteredClasses().get("mods.backport.BlastFurnace")
                .getMethod("add", IItemStack.class, IIngredient.class).invoke(null, iron, apple);
        // Adds one trade to the farmer pool at level 2 with iron and apple, no third stack, and 5
        // as the last argument.
        CraftTweakerAPI.getRegisteredClasses().get("mods.backport.VillagerTrades")
                .getMethod("add", String.class, int.class, IItemStack.class, IItemStack.class, IItemStack.class, int.class)
                .invoke(null, "minecraft:farmer/farmer", 2, iron, apple, null, 5);
        CraftTweaker.applyLateActions();
        // The apple is looked up with an empty stack as the default, so iron comes back only if
        // the add reached the table.
        check(RecipeTweaks.result(RecipeTweaks.BLAST_FURNACE_RECIPES, new ItemStack(Items.field_151034_e), ItemStack.field_190927_a)
                .func_77973_b() == Items.field_151042_j, "blast furnace add");
        // The pool starts from an empty list, so a size of 1 means exactly the added trade.
        List<TradeRegistry.VillagerTrade> pool = TradeTweaks.villagerPool("minecraft:farmer/farmer", 2, new ArrayList<>());
        check(pool.size() == 1, "villager trade add " + pool);
        // A null merchant and a Random seeded with 1 give the same offer on every run.
        MerchantRecipe offer = pool.get(0).offer(null, new Random(1));
        check(offer.func_77397_d().func_77973_b() == Items.field_151042_j && offer.func_77394_a().func_77973_b() == Items.field_151034_e,
                "villager trade offer");

        // JEI: the effect areas handler, the hidden duplicate, the smithing category.
        check(Internal.getModRegistry().getAdvancedGuiHandlers().stream().anyMatch(h -> h instanceof InventoryEffectsJei.Handler),
                "jei effect areas");
        check(Internal.getHelpers().getIngredientBlacklist().isIngredientBlacklisted(new ItemStack(Items.field_151034_e)),
                "jei hidden duplicate");
        check(Internal.getCategories().stream().map(IRecipeCategory::getUid).anyMatch(SmithingJei.UID::equals),
                "jei smithing category");

        // Dynamic Trees: linked, and its database is filled from the biome data asked for.
        check(DynamicTrees.loaded(), "dynamic trees linked");
        check(TreeGenerator.getTreeGenerator().getDefaultBiomeDataBase().getEntry(Biomes.field_76767_f).shouldCancelVanillaTreeGen(),
                "dynamic trees biome data");

        // RTG: a biome asked for after post-init is handed over at once.
        RtgBiomes.register(Biomes.field_76780_h, "swamp");
        check(rtg.api.RTGAPI.getRTGBiome(Biomes.field_76780_h) != null, "rtg biome");

        // Fluidlogged API: its backend is used, and the water rules refuse lava in a waterloggable.
        check(Waterlogging.isAvailable() && !Waterlogging.isBuiltIn(), "fluidlogged backend");
        Block wet = null;
        // Takes the first Waterloggable block in registry order; the null check below has to pass
        // before it is used.
        for (Block b : ForgeRegistries.BLOCKS) if (b instanceof Waterloggable) { wet = b; break; }
        check(wet != null, "a waterloggable block");
        FluidloggableEvent lava = new FluidloggableEvent(wet.func_176223_P(), null, BlockPos.field_177992_a,
                FluidState.of(FluidRegistry.LAVA));
        // post returns true when a handler cancelled the event, so true here means lava was
        // refused.
        check(MinecraftForge.EVENT_BUS.post(lava), "fluidlogged rules refuse lava");

        // Item My Hold: a bed of the family, once held, is drawn as its item.
        ItemBlock bed = new HeldBed(new StrawBed());
        bed.setRegistryName("apitestmod", "straw_bed");
        // Posting a main-hand render event with the bed held is what makes the compat add the
        // bed's name to the config list.
        MinecraftForge.EVENT_BUS.post(new RenderSpecificHandEvent(EnumHand.MAIN_HAND, 0, 0, 0, 0, new ItemStack(bed)));
        check(HoldMyItemsConfig.renderBlockAsItem.contains("apitestmod:straw_bed"), "item my hold " + HoldMyItemsConfig.renderBlockAsItem);
        // Its pufferfish is fish metadata 3 (P103, P104), and a held subtype keeps the block's own facing (P105).
        ItemStack pufferfish = new ItemStack(new Item().setRegistryName("minecraft", "fish"), 1, 3);
        // Both the cached model name for metadata 3 and the pufferfish test on a fish stack of
        // metadata 3 must agree.
        check("pufferfish_hand".equals(HandModelCache.fishModel(3)) && HeldItemRenderer.isPufferfishItem(pufferfish), "item my hold pufferfish");
        // With func_77627_a(true) set, a stack of metadata 1 must still give the block's default
        // facing.
        bed.func_77627_a(true);
        check(PoseFix.heldState(bed, new ItemStack(bed, 1, 1)).func_177229_b(BlockBed.field_185512_D)
                == bed.func_179223_d().func_176223_P().func_177229_b(BlockBed.field_185512_D), "item my hold held state");

        // The other mod's wood set: its blocks, items and recipes are registered.
        Block planks = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("apitestmod", "teak_planks"));
        // The planks must be registered under the other mod's namespace, not the backport's.
        check(planks != null && planks.getRegistryName().func_110624_b().equals("apitestmod"), "wood set planks");
        // A block with no item maps to the air item, so anything else shows the planks item
        // exists.
        check(Item.func_150898_a(planks) != Items.field_190931_a, "wood set planks item");
        IRecipe fromLog = ForgeRegistries.RECIPES.getValue(new ResourceLocation("apitestmod", "teak_planks_from_teak_log"));
        // The log recipe must give the planks item, 4 of them.
        check(fromLog != null && fromLog.func_77571_b().func_77973_b() == Item.func_150898_a(planks)
                && fromLog.func_77571_b().func_190916_E() == 4, "wood set recipe");

        // The other mod's item placed in the creative tab right after the iron ingot.
        NonNullList<ItemStack> misc = NonNullList.func_191196_a();
        // Fills misc with everything that tab shows, in display order.
        CreativeTabs.field_78032_a[CreativeTabs.field_78026_f.func_78021_a()].func_78018_a(misc);
        int anchor = -1;
        // No break, so anchor ends on the last iron ingot; the ruby must come right after it.
        for (int i = 0; i < misc.size(); i++) if (misc.get(i).func_77973_b() == Items.field_151042_j) anchor = i;
        check(anchor >= 0 && anchor + 1 < misc.size()
                && "apitestmod:ruby".equals(String.valueOf(misc.get(anchor + 1).func_77973_b().getRegistryName())), "creative placement " + misc);

        // The other mod's goat request and settings page.
        check(Goats.registered() && ForgeRegistries.ENTITIES.containsKey(Goats.GOAT) && !Goats.ramming(), "goat requested");
        // The path is mod id, category and key, as given to the config and to register above.
        check(BackportSettings.entry("apitestmod/general/speed") != null, "settings page " + BackportSettings.modids());

        // In a world: Dynamic Trees replaces the forest's trees, and a waterloggable placed with
        // water holds it through Fluidlogged API.
        DedicatedServer server = new DedicatedServer(new File(folder, "world"));
        // The server and FML are both told that this thread is the server thread before
        // func_71197_b runs on it.
        server.setServerThread(Thread.currentThread());
        FMLCommonHandler.instance().setMinecraftServerInstance(server, Thread.currentThread());
        server.func_71197_b();
        WorldServer world = server.func_71218_a(0);
        // The forest must be replaced and the other biome not, so the check fails if every biome
        // were replaced.
        check(DynamicTrees.replacesTrees(world, Biomes.field_76767_f) && !DynamicTrees.replacesTrees(world, Biomes.field_76780_h),
                "dynamic trees replace the forest's trees");
        BlockPos at = new BlockPos(8, 100, 8);
        check(Waterlogging.placeWithWater(world, at, wet.func_176223_P(), 3), "fluidlogged place with water");
        check(Waterlogging.hasWaterSource(world, at) && world.func_180495_p(at).func_177230_c() == wet, "fluidlogged water held");
        // Drying must both succeed and leave no water at the spot.
        check(Waterlogging.setWater(world, at, false, 2) && !Waterlogging.hasWater(world, at), "fluidlogged water dried");

        // Quark: a red candle by the matrix enchanting table raises the enchantments Quark ties to red, by 1 a look,
        // up to influenceMax (P21).
        BlockPos candle = new BlockPos(10, 100, 8);
        // Places the red_candle block that OtherMod registered two blocks east of the
        // waterloggable.
        world.func_180501_a(candle, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("apitestmod", "red_candle")).func_176223_P(), 2);
        MatrixEnchanting.candleInfluences.put(EnumDyeColor.RED, List.of(Enchantments.field_180310_c));
        // With the cap at 1, two looks leave the influence at 1 rather than 2, so the map check
        // proves the cap.
        MatrixEnchanting.influenceMax = 1;
        TileMatrixEnchanter table = new TileMatrixEnchanter();
        table.getEnchantPowerAt(world, candle);
        table.getEnchantPowerAt(world, candle);
        // Equality with a one-entry map also proves that no other enchantment gained influence.
        check(table.influences.equals(java.util.Map.of(Enchantments.field_180310_c, 1)), "quark candle influence " + table.influences);

        // The parent test looks for exactly this text, so the two must change together.
        System.out.println("compat probe: all checked");
    }

    /**
     * Sign tile class for the teak set; the wood set builder gets both this class and its
     * constructor.
     */
    public static final class TeakSign extends WoodSign.Tile {
    }

    /** Names the wood set's parts in the other mod's namespace and registers them. */
    static final class Registrar implements WoodRegistrar {
        /**
         * Sets the name before registering it, since the registry needs one; the same block is
         * returned so the builder can keep it.
         */
        public <B extends Block> B block(IForgeRegistry<Block> registry, String id, B block) {
            block.setRegistryName("apitestmod", id);
            registry.register(block);
            return block;
        }

        public void multipart(Block block) {
        }

        /**
         * Same naming and registering as for blocks, for the set's items.
         */
        public <I extends Item> I item(IForgeRegistry<Item> registry, String id, I item) {
            item.setRegistryName("apitestmod", id);
            registry.register(item);
            return item;
        }

        public <I extends Item> I blockItem(IForgeRegistry<Item> registry, Block block, I item) {
            // The item takes the block's path as its id, so the teak_planks block gets a
            // teak_planks item.
            return item(registry, block.getRegistryName().func_110623_a(), item);
        }
    }

    /** A bed block and its item from a mod of the backports' family (their classes are under com.midezo). */
    static final class StrawBed extends BlockBed {
    }

    /**
     * Item for a bed block; probe builds one around a StrawBed and gives it the name
     * apitestmod:straw_bed.
     */
    static final class HeldBed extends ItemBlock {
        HeldBed(Block block) {
            super(block);
        }
    }

    /**
     * Throws instead of returning; main prints the error and exits with 1, and the message names
     * the failed step.
     */
    private static void check(boolean ok, String what) {
        if (!ok) throw new AssertionError("compat probe failed: " + what);
    }
}
