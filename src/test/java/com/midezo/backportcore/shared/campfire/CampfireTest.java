/*
 * Exercises the campfire in the in-game world: crafting it, placing it by use, dousing and
 * relighting it with held items, cooking a held item into one dropped result after cookTime ticks,
 * the signal-fire state over a hay bale, lighting and dousing by falling projectiles, hurting an
 * entity that stands in it, and the script console listing. Most checks use FIRE or a position
 * offset from it, so tests do not overlap. Each check clears its blocks, entities and the player's
 * hand in finally.
 */
package com.midezo.backportcore.shared.campfire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.init.PotionTypes;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** The campfire crafted, placed, doused, lit and cooking for the player, and burning what stands in it. */
class CampfireTest {

    /**
     * use clicks the top face of GROUND, so a placed campfire appears at FIRE, the block above.
     */
    private static final BlockPos GROUND = new BlockPos(60, 3, 60);
    private static final BlockPos FIRE = GROUND.func_177984_a();

    @Test
    void placedDousedLitAndCooking() throws Throwable {
        InGame.run(getClass(), "useAndCook");
    }

    @Test
    void sticksCoalAndOakLogsCraftIt() throws Throwable {
        InGame.run(getClass(), "craft");
    }

    static void craft() throws Exception {
        InGame.server();
        InventoryCrafting grid = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return false;
            }
        }, 3, 3);
        // Index 0 is empty and indices 1 to 3 are the three ingredients that pattern refers to.
        ItemStack[] rows = {ItemStack.field_190927_a, new ItemStack(Items.field_151055_y), new ItemStack(Items.field_151044_h),
                new ItemStack(Blocks.field_150364_r)};
        // Read row-major, the rows are 0 1 0 / 1 2 1 / 3 3 3: the first ingredient at the top
        // centre and at both middle sides, the second in the centre, and the third across the
        // bottom row.
        int[] pattern = {0, 1, 0, 1, 2, 1, 3, 3, 3};
        for (int i = 0; i < 9; i++) {
            // Each slot receives its own copy, so no two slots share one stack object.
            grid.func_70299_a(i, rows[pattern[i]].func_77946_l());
        }
        ItemStack made = ItemStack.field_190927_a;
        // The last matching recipe in registry order decides the result; with no match, made stays
        // empty and the item check fails.
        for (IRecipe recipe : ForgeRegistries.RECIPES) {
            if (recipe.func_77569_a(grid, null)) {
                made = recipe.func_77572_b(grid);
            }
        }
        assertEquals(Item.func_150898_a(CampfireContent.campfire), made.func_77973_b());
    }

    @Test
    void onAHayBaleItIsASignalFireUntilTheHayGoes() throws Throwable {
        InGame.run(getClass(), "signal");
    }

    static void signal() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // The hay bale is offset 8 from GROUND, away from FIRE, and the fire goes on top of it.
        BlockPos hay = GROUND.func_177965_g(8);
        BlockPos fire = hay.func_177984_a();
        world.func_175656_a(hay, Blocks.field_150407_cf.func_176223_P());
        try {
            use(new ItemStack(CampfireContent.campfire), hay);
            assertTrue(world.func_180495_p(fire).func_177229_b(BlockCampfire.SIGNAL_FIRE));
            // The hay is replaced directly, with no use, so the campfire must react to the block
            // below changing.
            world.func_175656_a(hay, Blocks.field_150346_d.func_176223_P());
            assertFalse(world.func_180495_p(fire).func_177229_b(BlockCampfire.SIGNAL_FIRE));
        } finally {
            world.func_175698_g(fire);
            // The block below is reset to another block rather than cleared, so the ground is left
            // whole.
            world.func_175656_a(hay, Blocks.field_150349_c.func_176223_P());
            InGame.player().func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    @Test
    void aLitCampfireBurnsAChickenInIt() throws Throwable {
        InGame.run(getClass(), "burn");
    }

    /**
     * One sequence at FIRE: place (lit), douse with a held item, relight with another, then place
     * a raw item that must sit in slot 0 of the tile entity.
     */
    static void useAndCook() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        try {
            use(new ItemStack(CampfireContent.campfire), GROUND);
            assertTrue(BlockCampfire.isLit(world.func_180495_p(FIRE)));
            use(new ItemStack(Items.field_151037_a), FIRE);
            assertFalse(BlockCampfire.isLit(world.func_180495_p(FIRE)));
            use(new ItemStack(Items.field_151033_d), FIRE);
            assertTrue(BlockCampfire.isLit(world.func_180495_p(FIRE)));
            use(new ItemStack(Items.field_151147_al), FIRE);
            assertEquals(Items.field_151147_al, ((TileEntityCampfire) world.func_175625_s(FIRE)).items().get(0).func_77973_b());
            // Exactly cookTime ticks are run, so the cooked item must have dropped by then.
            InGame.tick(CampfireContent.cookTime());
            // The search box is FIRE's block grown by 2 in every direction, and exactly one item
            // may be found.
            List<EntityItem> dropped = world.func_72872_a(EntityItem.class, new AxisAlignedBB(FIRE).func_186662_g(2.0D));
            assertEquals(1, dropped.size());
            assertEquals(Items.field_151157_am, dropped.get(0).func_92059_d().func_77973_b());
            // The drop is removed so it is not counted by later item searches near FIRE.
            dropped.get(0).func_70106_y();
        } finally {
            world.func_175698_g(FIRE);
            InGame.player().func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }

    @Test
    void aBurningArrowLightsItAndASplashOfWaterDousesIt() throws Throwable {
        InGame.run(getClass(), "projectiles");
    }

    static void projectiles() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // Offset 4 from FIRE, and set unlit directly through LIT = false, so only the arrow can
        // light it.
        BlockPos fire = FIRE.func_177964_d(4);
        world.func_175656_a(fire, CampfireContent.campfire.func_176223_P().func_177226_a(BlockCampfire.LIT, false));
        try {
            EntityArrow arrow = new EntityArrow(world) {};
            // The arrow is set burning before it is spawned.
            arrow.func_70015_d(5);
            world.func_72838_d(falling(arrow, fire));
            // falling starts it 3 blocks above the campfire and moving downward, so 5 ticks are
            // enough to reach it.
            InGame.tick(5);
            assertTrue(BlockCampfire.isLit(world.func_180495_p(fire)));
            arrow.func_70106_y();
            // A potion item stack is given a potion type through PotionUtils, and the splash from
            // it is expected to douse the fire.
            ItemStack water = PotionUtils.func_185188_a(
                    new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("potion"))), PotionTypes.field_185230_b);
            // The player is passed as the thrower, and the thrown potion falls onto the same
            // campfire.
            world.func_72838_d(falling(new EntityPotion(world, InGame.player(), water), fire));
            InGame.tick(5);
            assertFalse(BlockCampfire.isLit(world.func_180495_p(fire)));
        } finally {
            world.func_175698_g(fire);
        }
    }

    @Test
    void scriptsSeeItAsTheCampfireSystem() throws Throwable {
        InGame.run(getClass(), "tweaks");
    }

    static void tweaks() throws Exception {
        // The command output must list the Campfire script class as provided by backportcore.
        assertTrue(InGame.console("backporttweaks").contains("mods.backport.Campfire: backportcore"));
        // The exact text is pinned: a header with the recipe count, then one line per recipe,
        // indented by two spaces, of the form input -> output.
        assertEquals("Campfire (backportcore): 1\n  minecraft:porkchop -> minecraft:cooked_porkchop",
                InGame.console("backporttweaks Campfire minecraft:porkchop"));
    }

    /**
     * Centres the entity over onto's x and z, 3 blocks above it, and gives it downward motion; the
     * caller must still spawn it.
     */
    private static Entity falling(Entity entity, BlockPos onto) {
        entity.func_70107_b(onto.func_177958_n() + 0.5D, onto.func_177956_o() + 3.0D, onto.func_177952_p() + 0.5D);
        entity.field_70181_x = -1.0D;
        return entity;
    }

    static void burn() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos fire = FIRE.func_177965_g(4);
        world.func_175656_a(fire, CampfireContent.campfire.func_176223_P());
        EntityChicken chicken = new EntityChicken(world);
        // The chicken stands 0.1 above the base of the campfire's block, inside it.
        chicken.func_70107_b(fire.func_177958_n() + 0.5D, fire.func_177956_o() + 0.1D, fire.func_177952_p() + 0.5D);
        world.func_72838_d(chicken);
        try {
            float before = chicken.func_110143_aJ();
            // The health is read before ticking, so any loss within two ticks shows that the
            // campfire hurt the chicken.
            InGame.tick(2);
            assertTrue(chicken.func_110143_aJ() < before);
        } finally {
            chicken.func_70106_y();
            world.func_175698_g(fire);
        }
    }

    private static void use(ItemStack stack, BlockPos pos) throws Exception {
        EntityPlayerMP player = InGame.player();
        player.func_184611_a(EnumHand.MAIN_HAND, stack);
        player.field_71134_c.func_187251_a(player, player.field_70170_p, stack, EnumHand.MAIN_HAND, pos, EnumFacing.UP,
                0.5F, 1.0F, 0.5F);
    }
}
