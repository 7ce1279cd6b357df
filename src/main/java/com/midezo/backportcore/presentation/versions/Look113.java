package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.SliderOption;
import com.midezo.backportcore.presentation.option.ToggleOption;
import com.midezo.backportcore.recipe.book.SmeltingBook;
import com.midezo.backportcore.recipe.book.SmeltingBooks;

import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Core 1.13's look: splashes, the biome blend and command suggestion options, the recipe book
 * textures and the furnace recipe book.
 */
public final class Look113 {

    /**
     * Namespace prefix for this version's option ids.
     */
    private static final String UA = "updateaquaticbackport";

    /**
     * Biome blend radius, 0 to 7 in whole steps.
     */
    public static final SliderOption BIOME_BLEND = new SliderOption(
            UA + ":biome_blend_radius", "options.biomeBlendRadius", OptionScreen.VIDEO, 0, 7, 1, 2);

    public static final ToggleOption AUTO_SUGGEST = new ToggleOption(
            UA + ":auto_suggestions", "options.autoSuggestCommands", OptionScreen.CHAT, true);

    private Look113() {}

    static void register() {
        Contribution v113 = Presentation.core("1.13");
        v113.addSplashes("Thank you for the fish!", "All rumors are true!", "Truly gone fishing!")
                .gameOptionDefault("snooperEnabled", "false")
                .vanillaText(new ResourceLocation("backportcore", "look/1.13/vanilla_text"));

        // Shown as the sampled area's side length, e.g. radius 2 reads "5x5".
        BIOME_BLEND.zeroKey("options.off").valueText(v -> {
            // Rounding turns any non-whole value into a whole radius before the side length is
            // computed.
            int side = 2 * (int) Math.round(v) + 1;
            return side + "x" + side;
        });
        v113.option(BIOME_BLEND.after("ENTITY_SHADOWS"));

        // The same toggle is also handed to commandSuggestions, so both uses read one value.
        v113.option(AUTO_SUGGEST.after("REDUCED_DEBUG_INFO")).commandSuggestions(AUTO_SUGGEST);

        v113.replaceAsset("textures/gui/recipe_book.png",
                new ResourceLocation("backportcore", "look/1.13/textures/gui/recipe_book.png"))
                .replaceAsset("textures/gui/recipe_button.png",
                new ResourceLocation("backportcore", "look/1.13/textures/gui/recipe_button.png"));

        // Listens for the recipe registry to add the furnace's recipe book.
        MinecraftForge.EVENT_BUS.register(new Look113());
    }

    /**
     * The slider value rounded to a whole radius.
     */
    public static int biomeBlendRadius() {
        // The step of 1 already keeps stored values whole. Rounding also covers float error before
        // the cast.
        return (int) Math.round(BIOME_BLEND.get());
    }

    /**
     * Whether the furnace recipe book has been registered.
     */
    public static volatile boolean furnaceBook;

    /**
     * HIGHEST priority runs this before the normal-priority handlers of the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRecipes(RegistryEvent.Register<IRecipe> event) {
        // Later registry events skip the registration once the flag is set.
        if (!furnaceBook && Presentation.installedNewest().isAtLeast("1.13")) {
            // Set before registering, so a failing register() is not attempted again.
            furnaceBook = true;
            SmeltingBooks.register(SmeltingBook.furnace());
        }
    }
}
