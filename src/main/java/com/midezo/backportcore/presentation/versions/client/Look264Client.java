/*
 * Wires up the 26.4 client look: two key bindings, this class and PlayerMutes on the event bus,
 * and an Improved Fog step. The client tick handler opens OtherPlayersScreen for P presses. In
 * container screens that have a recipe book, pressing the bound key or mouse button places the
 * book's last clicked recipe again. The draw handler adds tooltips to button id 10 and to the
 * book's tabs. The book's private fields (search bar, page, tabs) and the screen's button list are
 * read through Field objects that ReflectionHelper resolves when the class loads, under both of
 * their names.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.client.FogPipeline;
import com.midezo.backportcore.presentation.versions.Look264;
import com.midezo.backportcore.presentation.versions.look264.client.OtherPlayersScreen;
import com.midezo.backportcore.presentation.versions.look264.client.PlayerMutes;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.MobEffects;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** Client handlers of the 26.4 look. */
public final class Look264Client {

    /** R, repeat the last recipe. */
    public static final KeyBinding REPEAT = new KeyBinding("key.repeatRecipeOrTrade",
            KeyConflictContext.GUI, Keyboard.KEY_R, "key.categories.inventory");

    /** P, other players. */
    public static final KeyBinding OTHER_PLAYERS = new KeyBinding("key.otherPlayers",
            KeyConflictContext.IN_GAME, Keyboard.KEY_P, "key.categories.multiplayer");

    private Look264Client() {
    }

    /**
     * Key bindings have to be registered with ClientRegistry before they show up in the controls
     * list and receive input.
     */
    static void init() {
        ClientRegistry.registerKeyBinding(REPEAT);
        ClientRegistry.registerKeyBinding(OTHER_PLAYERS);
        MinecraftForge.EVENT_BUS.register(new Look264Client());
        MinecraftForge.EVENT_BUS.register(new PlayerMutes());
        FogPipeline.add("26.4", "Improved Fog: the fog is the sky's color", new FogPipeline.Step() {
            @Override
            public void colors(FogPipeline.Colors c) {
                improvedFog(c);
            }
        });
    }

    // Improved Fog: the distance fog takes the sky's color. Underwater, under lava and under
    // blindness the fog is left as it is.
    static void improvedFog(FogPipeline.Colors c) {
        // Leaves the colors untouched unless the Improved Fog setting is both shown and on, a
        // world and the fog entity exist, the world provider's func_76569_d() is true, the entity
        // is not in water or lava, and the player lacks the effect that the comment above calls
        // blindness.
        Minecraft mc = Minecraft.func_71410_x();
        if (!Look264.IMPROVED_FOG.isShown() || !Look264.IMPROVED_FOG.get()
                || mc.field_71441_e == null || c.entity == null
                || !mc.field_71441_e.field_73011_w.func_76569_d()
                || c.state.func_185904_a() == net.minecraft.block.material.Material.field_151586_h
                || c.state.func_185904_a() == net.minecraft.block.material.Material.field_151587_i
                || (mc.field_71439_g != null && mc.field_71439_g.func_70644_a(
                MobEffects.field_76440_q))) {
            return;
        }
        // The fog takes the world's sky color at the entity for this frame's partial tick, in
        // place of the color the earlier steps worked out.
        net.minecraft.util.math.Vec3d sky = mc.field_71441_e.func_72833_a(c.entity,
                (float) c.partialTicks);
        c.red = (float) sky.field_72450_a;
        c.green = (float) sky.field_72448_b;
        c.blue = (float) sky.field_72449_c;
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase, and only while a player exists.
        Minecraft mc = Minecraft.func_71410_x();
        if (event.phase != TickEvent.Phase.END || mc.field_71439_g == null) {
            return;
        }
        // The loop drains every queued press, so presses made while a screen was open are thrown
        // away instead of opening the list later.
        while (OTHER_PLAYERS.func_151468_f()) {
            if (mc.field_71462_r == null && OtherPlayersScreen.available()
                    && Features.on(Feature.OTHER_PLAYERS, () -> true)) {
                mc.func_147108_a(new OtherPlayersScreen(null));
            }
        }
    }

    /** Whether the repeat-recipe key is on for the inventory look. */
    static boolean repeatShown() {
        return Features.on(Feature.REPEAT_RECIPE, LookArea.INVENTORY);
    }

    @SubscribeEvent
    public void key(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        // Acts only on key-down when the pressed key is the one bound to REPEAT. A bound code of 0
        // means no key, so it is excluded.
        if (repeatShown() && Keyboard.getEventKeyState()
                && Keyboard.getEventKey() == REPEAT.func_151463_i()
                && REPEAT.func_151463_i() != 0) {
            // The event is canceled only when a recipe was actually placed, so a press that places
            // nothing still reaches the screen.
            if (repeatLastRecipe(event.getGui(), GuiScreen.func_146272_n())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void mouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        // For example, a binding code of -99 matches mouse button 1.
        int code = REPEAT.func_151463_i();
        // mouse buttons are bound as negative codes, button - 100
        if (repeatShown() && code < 0 && Mouse.getEventButtonState()
                && Mouse.getEventButton() == code + 100) {
            if (repeatLastRecipe(event.getGui(), GuiScreen.func_146272_n())) {
                event.setCanceled(true);
            }
        }
    }

    /** Places the recipe book's last clicked recipe again, as many times as fit when {@code max}
     *  is set, and plays the click. Returns whether a recipe was placed. */
    public static boolean repeatLastRecipe(GuiScreen gui, boolean max) {
        // Needs a screen that is both a recipe-book listener and a container, plus a player for
        // whom func_175149_v() is false; anything else returns false.
        Minecraft mc = Minecraft.func_71410_x();
        if (gui instanceof net.minecraft.client.gui.recipebook.IRecipeShownListener
                && gui instanceof net.minecraft.client.gui.inventory.GuiContainer
                && mc.field_71439_g != null && !mc.field_71439_g.func_175149_v()) {
            net.minecraft.client.gui.recipebook.GuiRecipeBook book = ((net.minecraft.client.gui
                    .recipebook.IRecipeShownListener) gui).func_194310_f();
            // With no book, the book's func_191878_b() false, or its search field focused, false
            // is returned, so the key event is not canceled and an R still types into the search.
            if (book == null || !book.func_191878_b() || searchFocused(book)) {
                return false;
            }
            try {
                // The page's func_194193_a() gives the last clicked recipe; it is null when
                // nothing has been clicked yet, and then nothing is sent.
                net.minecraft.item.crafting.IRecipe recipe = ((net.minecraft.client.gui.recipebook
                        .RecipeBookPage) PAGE.get(book)).func_194193_a();
                if (recipe == null) {
                    return false;
                }
                // Sends the recipe through the controller together with the id from the player's
                // open container, the max flag and the player; the click sound plays only after
                // that.
                mc.field_71442_b.func_194338_a(mc.field_71439_g.field_71070_bA.field_75152_c,
                        recipe, max, mc.field_71439_g);
                mc.func_147118_V().func_147682_a(net.minecraft.client.audio.PositionedSoundRecord
                        .func_184371_a(net.minecraft.init.SoundEvents.field_187909_gi, 1.0F));
                return true;
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return false;
    }

    /** The recipe book's search field. */
    private static final Field SEARCH = ReflectionHelper.findField(
            net.minecraft.client.gui.recipebook.GuiRecipeBook.class, "searchBar", "field_193962_q");

    /** True while the book's search field holds focus, so the key is typed into it instead. */
    private static boolean searchFocused(net.minecraft.client.gui.recipebook.GuiRecipeBook book) {
        try {
            net.minecraft.client.gui.GuiTextField f = (net.minecraft.client.gui.GuiTextField)
                    SEARCH.get(book);
            return f != null && f.func_146206_l();
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /** Tooltips on the recipe book button and on the recipe book's tabs. */
    @SubscribeEvent
    public void draw(GuiScreenEvent.DrawScreenEvent.Post event) {
        // Uses the same gate as the repeat key, so the tooltips appear only with that feature on
        // and only on recipe-book container screens.
        if (!repeatShown() || !(event.getGui()
                instanceof net.minecraft.client.gui.recipebook.IRecipeShownListener)
                || !(event.getGui() instanceof GuiContainer)) {
            return;
        }
        GuiScreen gui = event.getGui();
        int mx = event.getMouseX();
        int my = event.getMouseY();
        for (net.minecraft.client.gui.GuiButton b : buttons(gui)) {
            // Button id 10 gets the recipe book tooltip only while it is visible and hovered; the
            // return keeps a tab tooltip from being drawn as well in the same frame.
            if (b.field_146127_k == 10 && b.field_146125_m && b.func_146115_a()) {
                gui.func_146283_a(java.util.Collections.singletonList(
                        net.minecraft.client.resources.I18n.func_135052_a("gui.recipebook.tooltip")),
                        mx, my);
                return;
            }
        }
        net.minecraft.client.gui.recipebook.GuiRecipeBook book = ((net.minecraft.client.gui.recipebook
                .IRecipeShownListener) gui).func_194310_f();
        if (book == null || !book.func_191878_b()) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            java.util.List<net.minecraft.client.gui.recipebook.GuiButtonRecipeTab> tabs =
                    (java.util.List<net.minecraft.client.gui.recipebook.GuiButtonRecipeTab>)
                            TABS.get(book);
            for (net.minecraft.client.gui.recipebook.GuiButtonRecipeTab tab : tabs) {
                // Half-open hit test: a tab at x 100 with width 35 covers mx 100 to 134, and 135
                // is already outside.
                if (tab.field_146125_m && mx >= tab.field_146128_h && my >= tab.field_146129_i
                        && mx < tab.field_146128_h + tab.field_146120_f
                        && my < tab.field_146129_i + tab.field_146121_g) {
                    gui.func_146283_a(java.util.Collections.singletonList(
                            net.minecraft.client.resources.I18n.func_135052_a(
                                    tabName(tab.func_191764_e()))), mx, my);
                    return;
                }
            }
        } catch (IllegalAccessException e) {
            // a tooltip is not worth failing over
        }
    }

    /** The lang key for a recipe tab's creative tab. */
    static String tabName(net.minecraft.creativetab.CreativeTabs tab) {
        // Four creative tabs have their own keys; any other tab, including null, falls back to the
        // misc category.
        if (tab == net.minecraft.creativetab.CreativeTabs.field_78027_g) {
            return "gui.recipebook.tab.all";
        } else if (tab == net.minecraft.creativetab.CreativeTabs.field_78040_i) {
            return "recipe_book_category.minecraft.crafting_equipment";
        } else if (tab == net.minecraft.creativetab.CreativeTabs.field_78030_b) {
            return "recipe_book_category.minecraft.crafting_building_blocks";
        } else if (tab == net.minecraft.creativetab.CreativeTabs.field_78028_d) {
            return "recipe_book_category.minecraft.crafting_redstone";
        }
        return "recipe_book_category.minecraft.crafting_misc";
    }

    /** The recipe book's page, read for its last clicked recipe. */
    private static final Field PAGE = ReflectionHelper.findField(
            net.minecraft.client.gui.recipebook.GuiRecipeBook.class, "recipeBookPage",
            "field_193022_s");

    /** The recipe book's tabs, read for the tooltips. */
    private static final Field TABS = ReflectionHelper.findField(
            net.minecraft.client.gui.recipebook.GuiRecipeBook.class, "recipeTabs",
            "field_193018_j");

    /** The screen's button list. */
    private static final Field BUTTONS = ReflectionHelper.findField(GuiScreen.class, "buttonList",
            "field_146292_n");

    /** The screen's buttons, or none when the field can't be read. */
    @SuppressWarnings("unchecked")
    private static java.util.List<net.minecraft.client.gui.GuiButton> buttons(GuiScreen gui) {
        // An access failure yields an empty list, so draw simply finds no button 10.
        try {
            return (java.util.List<net.minecraft.client.gui.GuiButton>) BUTTONS.get(gui);
        } catch (IllegalAccessException e) {
            return java.util.Collections.emptyList();
        }
    }
}
