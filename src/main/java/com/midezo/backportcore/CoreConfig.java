/*
 * Declares the mod's settings through Forge's annotation config system. Each public static field
 * of this @Config class holds one category object, and the public fields of those objects are the
 * settings themselves, with their initial values as defaults. Other code reads values straight
 * from the static fields, such as CoreConfig.lookAndFeel.newerLook. Alongside Forge's Comment,
 * LangKey and Requires* annotations, the Setting annotations mark each field's scope, icon or
 * toggle. When the in-game config screen reports an edit, EventHandler syncs the edited values
 * back into these fields, so GUI changes reach the code only while an EventHandler instance is
 * registered.
 */
package com.midezo.backportcore;

import com.midezo.backportcore.settings.Setting;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Binds the class to the mod id backportcore and names the file after it, so Forge keeps it as
 * backportcore.cfg in the config folder. EventHandler compares against the same mod id string, so
 * a change to one must be matched in the other or edits stop syncing.
 */
@Config(modid = "backportcore", name = "backportcore")
public final class CoreConfig {

    /**
     * Private and empty, so nothing can create an instance. Every setting is reached through the
     * static category fields.
     */
    private CoreConfig() {
    }

    /**
     * Like every category field here, only the reference is final. The config system writes into
     * the object's public non-final fields on load and sync, so values change while the object
     * stays the same. The icon is an item id written as a resource location string.
     */
    @Setting.Feature(icon = "minecraft:painting")
    @Config.Comment("Vanilla's textures as the newest installed backport's version has them.")
    @Config.LangKey("config.backportcore.textures")
    public static final Textures textures = new Textures();

    /**
     * Has no toggle, because the category mixes strings and has no master boolean to switch the
     * whole page.
     */
    @Setting.Feature(icon = "minecraft:map")
    @Config.Comment("The parts of the game's look that follow the newest installed backport, as vanilla's did at that version.")
    @Config.LangKey("config.backportcore.presentation")
    public static final PresentationSettings presentation = new PresentationSettings();

    /**
     * The toggle string names the boolean field newerLook inside LookAndFeelSettings. It is
     * matched by text, so renaming that field requires changing this string as well.
     */
    @Setting.Feature(icon = "minecraft:item_frame", toggle = "newerLook")
    @Config.Comment("The newer look and feel the installed backports bring, part by part. Also on the Look & Feel page.")
    @Config.LangKey("config.backportcore.lookAndFeel")
    public static final LookAndFeelSettings lookAndFeel = new LookAndFeelSettings();

    /**
     * Its fields are all three-way FeatureSetting values rather than booleans, so the category has
     * no toggle, unlike lookAndFeel.
     */
    @Setting.Feature(icon = "minecraft:compass")
    @Config.Comment("Single newer features, on or off whatever the look version. Also on the Look & Feel page.")
    @Config.LangKey("config.backportcore.features")
    public static final FeatureSettings features = new FeatureSettings();

    /**
     * A nested class per category keeps its fields grouped under the category's name in the file.
     * This one holds a single client-side switch.
     */
    public static final class Textures {
        /**
         * A boolean, so the file stores true or false. When the key is absent, the initializer's
         * true is the value used.
         */
        @Config.Comment({
            "Give vanilla's blocks, items and mobs the textures of the newest installed backport's",
            "version: 1.14's Texture Update to begin with, then every later version's retextures up",
            "to that one, such as 1.17's ores with Caves & Cliffs Backport. Off keeps 1.12.2's, and",
            "also puts back 1.12.2's look for the backports' own copies of things 1.12.2 already had",
            "(the tuxedo, red and Siamese cats). Blocks drawn on the other netherrack follow it: other",
            "mods' nether ores and Biomes O' Plenty's overgrown netherrack take the modern one when on,",
            "the backports' nylium and nether gold ore take 1.12.2's when off.",
            "",
            "Client only; a server ignores it. Resource packs you pick, and other mods that change a",
            "vanilla texture on purpose, still win over it. Villagers, horses and water keep 1.12.2's",
            "textures either way, and a texture a later version redrew for a new model keeps its older",
            "look: those don't fit 1.12.2's models or colors.",
            "",
            "Changing it in game reloads resources, as F3+T does."
        })
        @Setting.Client
        public boolean modernTextures = true;
    }

    /**
     * Every field here is a free-form String rather than an enum. This lets any version, such as
     * 1.14 or 26.4, be named without a constant for it. Nothing in this class checks the text, so
     * a misspelling is stored as given.
     */
    public static final class PresentationSettings {
        /**
         * LATEST is the stored default. Because the field is a String, the config system accepts
         * CUSTOM, ROTATE or a version number as plain text, and also accepts anything else.
         * RequiresMcRestart makes Forge's config screen flag the edit as needing a game restart.
         */
        @Config.Comment({
            "Which panorama the title screen shows behind its buttons:",
            "  LATEST - the custom panorama if there is one, otherwise the newest installed backport's (vanilla's choice),",
            "  CUSTOM - the custom panorama: six faces in config/backportcore/panorama, a mod's, or a resource pack's",
            "           (docs/CUSTOM_PANORAMA.md),",
            "  a version, such as 1.14 - that version's, if a backport of it is installed (1.12.2 for 1.12.2's own),",
            "  ROTATE - a different one each time the game starts, the custom one included.",
            "",
            "Client only; a server ignores it. Takes effect the next time the game starts."
        })
        @Setting.Client
        @Config.RequiresMcRestart
        public String panorama = "LATEST";

        /**
         * The default points at the backports' invite page. An empty string is a deliberate value
         * here, not a missing one.
         */
        @Config.Comment({
            "Where the pause menu's Report Bugs button goes. By default, the backports' Discord.",
            "A modpack can point it at its own page. Leave it empty to hide the button.",
            "",
            "Client only; a server ignores it."
        })
        @Setting.Client
        public String reportBugsLink = "https://discord.example/invite";

        /**
         * Same shape as reportBugsLink, but the two fields treat empty differently: there it hides
         * the button, here it picks the fallback page.
         */
        @Config.Comment({
            "Where the pause menu's Give Feedback button goes. By default, the backports' Discord.",
            "A modpack can point it at its own page. Leave it empty for Mojang's feedback site.",
            "",
            "Client only; a server ignores it."
        })
        @Setting.Client
        public String giveFeedbackLink = "https://discord.example/invite";

        /**
         * The default is the empty string, meaning no version is forced. A value such as 1.16 is
         * kept as text. Like panorama, it is flagged to take effect on restart.
         */
        @Config.Comment({
            "For modpacks: a version the game looks like even without a backport of it installed, such as 1.16",
            "or 26.4: Backport Core's own pieces of each version up to it (panorama, menus, options screens,",
            "splashes, chat, F3). Content still comes only from installed backports. A newer installed backport",
            "still sets the look, and Newest Look and the Look & Feel switches still apply. Empty: none.",
            "",
            "Client only; a server ignores it. Takes effect the next time the game starts."
        })
        @Setting.Client
        @Config.RequiresMcRestart
        public String lookVersion = "";
    }

    /**
     * newerLook is the master switch that the lookAndFeel category names as its toggle. Each
     * boolean after it keeps its own stored value while the master is off. All of them are
     * Setting.Client and default to true, so a fresh config has every newer part on.
     */
    public static final class LookAndFeelSettings {
        @Config.Comment({
            "Use the newer look and feel the installed backports bring. Off: everything below looks and",
            "feels as 1.12.2, and each switch keeps its own choice for when this is on again.",
            "",
            "Client only; a server ignores it."
        })
        @Setting.Client
        public boolean newerLook = true;

        /**
         * Uses the same LATEST default as panorama but is a separate field. The title panorama and
         * this cap on the look can therefore name different versions at once.
         */
        @Config.Comment({
            "The newest version whose look is used: Latest (the newest installed backport), or a version",
            "such as 1.16 to stop there even with later backports installed.",
            "",
            "Client only; a server ignores it."
        })
        @Setting.Client
        public String newestLook = "LATEST";

        /**
         * One of a run of per-part booleans. Each one is stored and read on its own, so turning
         * one off leaves the others untouched.
         */
        @Config.Comment("The newer world-loading screens: the spawn-area percentage, the chunk grid, the panorama behind it. Off: 1.12.2's.")
        @Setting.Client
        public boolean loadingScreens = true;

        @Config.Comment("The Mojang Studios screen when resources load. Off: none, as 1.12.2.")
        @Setting.Client
        public boolean startupScreen = true;

        @Config.Comment("The newer title screen: panorama, logo, fade-in and Accessibility button. Off: 1.12.2's.")
        @Setting.Client
        public boolean titleScreen = true;

        /**
         * Splash text lists are chosen per part, so this can differ from titleScreen. For example,
         * the newer title screen can still show 1.12.2's splashes.
         */
        @Config.Comment("The newer versions' splash texts. Off: 1.12.2's list.")
        @Setting.Client
        public boolean splashes = true;

        @Config.Comment("Newer menus and buttons: backgrounds, button text, the pause and death screens, world backups. Off: 1.12.2's.")
        @Setting.Client
        public boolean menus = true;

        @Config.Comment("The newer options screens (Accessibility, Mouse, Controls, Key Binds) and the options on them. Off: 1.12.2's.")
        @Setting.Client
        public boolean optionsScreens = true;

        @Config.Comment("The newer Video Settings: layout, sections, preset and its options. Off: 1.12.2's.")
        @Setting.Client
        public boolean videoSettings = true;

        @Config.Comment("Command suggestions and the newer chat options. Off: 1.12.2's Tab completion and chat.")
        @Setting.Client
        public boolean chat = true;

        /**
         * Covers the F3 screen as a whole. The single frame-chart feature lives separately in
         * FeatureSettings.frameCharts as a three-way value, so the two can be set apart.
         */
        @Config.Comment("The newer F3 screen, F3 keys, Debug Options and charts. Off: 1.12.2's.")
        @Setting.Client
        public boolean debug = true;

        @Config.Comment("The music toast and the newer toast textures. Off: 1.12.2's.")
        @Setting.Client
        public boolean toasts = true;

        @Config.Comment("The creative order, slot highlights and newer container textures. Off: 1.12.2's.")
        @Setting.Client
        public boolean inventory = true;

        @Config.Comment("The newer menu music, in-game music and music options. Off: 1.12.2's.")
        @Setting.Client
        public boolean music = true;

        /**
         * Changes per look version: it follows whichever version the look resolves to, not one
         * fixed newer version.
         */
        @Config.Comment("Each version's fog, sky, clouds and sunrise. Off: 1.12.2's.")
        @Setting.Client
        public boolean sky = true;

        @Config.Comment("Vanilla's text as the newer versions word it. Off: 1.12.2's wording.")
        @Setting.Client
        public boolean wording = true;

        /**
         * Unlike the screen-sized parts above, this affects only when the air bubbles are drawn.
         * It defaults to true like the rest.
         */
        @Config.Comment({
            "Air bubbles stay on screen after you surface, while your air refills (1.13 on). Off: they show",
            "only under water, as 1.12.2. Client only; a server ignores it."
        })
        @Setting.Client
        public boolean airAfterSurfacing = true;

        /**
         * Defaults to true, so the backports check for the named HUD mods unless a player turns
         * this off. It then draws nothing for a bar that such a mod already draws.
         */
        @Config.Comment({
            "When a HUD mod draws a bar itself (Classic Bars, Better UX, RPG-Hud; Mantle for hearts), the",
            "backports' version of that bar steps aside instead of drawing a second one: air bubbles,",
            "frozen hearts, the locator bar. Off: the backports do not look for them.",
            "Client only; a server ignores it."
        })
        @Setting.Client
        public boolean hudModsStepAside = true;
    }

    /**
     * The config file stores an enum value by its constant name. Renaming a constant would leave
     * existing files holding a name that no longer matches. VANILLA is the default chosen for
     * WaterloggingSettings.vanillaBlocks.
     */
    public enum WaterloggingMode {
        /** As current Java: doors, gates, redstone and the other dry blocks stay dry, and a door placed in water leaves an air pocket. */
        VANILLA,
        /** The same, but sneak while placing one of the dry blocks, or while emptying a bucket into it, and it keeps the water. */
        SNEAK,
        /** Fluidlogged API's own list decides. */
        ALWAYS
    }

    /**
     * Both fields are Setting.Server, unlike the client-only look settings. builtIn needs a
     * restart; vanillaBlocks does not.
     */
    public static final class WaterloggingSettings {
        /**
         * Only decides which blocks accept water from now on. Its text says blocks already holding
         * water keep it, so switching from SNEAK back to VANILLA does not drain anything.
         */
        @Config.Comment({
            "How vanilla's blocks, and other mods' blocks built on them, hold water. VANILLA: as in current",
            "Java. Doors, fence gates, buttons, pressure plates, levers, redstone, heads and the rest stay dry,",
            "and a door placed in water leaves an air pocket; stairs, slabs, fences, walls, panes, trapdoors,",
            "signs, chests, ladders, rails and leaves take only water sources. SNEAK: the same, but sneak while",
            "placing one of the dry blocks, or while emptying a bucket into it, and it keeps the water. ALWAYS:",
            "Fluidlogged API's own list decides. The backports' own blocks follow current Java either way.",
            "With Backport Core's own waterlogging, ALWAYS adds the doors, fence gates and the rest to the blocks",
            "holding water. Blocks already holding water keep it."
        })
        @Setting.Server
        public WaterloggingMode vanillaBlocks = WaterloggingMode.VANILLA;

        /**
         * Defaults to true. The restart marker matches its text: a change applies only after the
         * game starts again. Client and server each keep their own copy of this value.
         */
        @Config.Comment({
            "Without Fluidlogged API: Backport Core's own waterlogging, in every world and at every height. Saved",
            "as Fluidlogged API saves it, so a world keeps its water when Fluidlogged API is added or removed. With",
            "Fluidlogged API installed it always does the waterlogging and this does nothing. Off: blocks hold no",
            "water without Fluidlogged API, as before Backport Core 1.7.0. Takes effect on restart.",
            "",
            "On a server, the server's value decides: a client with it on draws no kept water and guesses no bucket",
            "fills while the server has it off. A client needs it on itself (and a restart) to see the water of a",
            "server that has it on; its log says so."
        })
        @Setting.Server
        @Config.RequiresMcRestart
        public boolean builtIn = true;
    }

    /**
     * A category with a single list. The list carries its own LangKey as well as the category's.
     */
    public static final class BiomeSettings {
        /**
         * Each entry has the form modid:biome=number. For example, lush_caves=2 doubles that biome
         * and lush_caves=0 removes it. A biome with no line counts as 1, so the shipped list of
         * all 1s behaves like an empty one; it lists the ids so they can be edited.
         */
        @Config.LangKey("config.backportcore.biomes.weights")
        @Config.Comment({
            "How often each of the backports' biomes generates, as 'modid:biome=number': 1 is the default, 2",
            "doubles it, 0.5 halves it, 0 turns it off. Only chunks generated from now on change; chunks already",
            "generated keep their biomes. A line for a mod that isn't installed does nothing; a missing line is 1.",
            "Until Backport Core 1.6.0 each backport had its own list;",
            "Core read those into this one once. Nether Update's nether biomes: 1 is 1.16's map for the seed, more",
            "grows a biome, less shrinks it, 0 removes it."
        })
        @Setting.NewChunks
        @Config.RequiresWorldRestart
        public String[] weights = {
            "cavesandcliffsbackport:lush_caves=1", "cavesandcliffsbackport:dripstone_caves=1",
            "wildupdatebackport:mangrove_swamp=1", "wildupdatebackport:deep_dark=1",
            "updateaquaticbackport:warm_ocean=1", "updateaquaticbackport:lukewarm_ocean=1",
            "updateaquaticbackport:deep_lukewarm_ocean=1", "updateaquaticbackport:cold_ocean=1",
            "updateaquaticbackport:deep_cold_ocean=1", "updateaquaticbackport:frozen_ocean=1",
            "updateaquaticbackport:deep_frozen_ocean=1", "villagerbackport:bamboo_jungle=1",
            "trailsandtalesbackport:cherry_grove=1", "trickytrialsbackport:pale_garden=1",
            "gamedropsbackport:dappled_forest=1", "gamedropsbackport:sulfur_caves=1",
            "gamedropsbackport:ice_caves=1", "netherupdatebackport:nether_wastes=1",
            "netherupdatebackport:crimson_forest=1", "netherupdatebackport:warped_forest=1",
            "netherupdatebackport:soul_sand_valley=1", "netherupdatebackport:basalt_deltas=1"
        };
    }

    /**
     * Holds three id lists, each an empty array by default. Out of the box, only the built-in
     * cases named in their comments apply.
     */
    public static final class Freezing {
        /**
         * Ids take the modid:name form. An empty array adds no mobs beyond the built-in immune
         * ones.
         */
        @Config.Comment({
            "Mobs that never freeze, by id (modid:name), besides 26.4's: polar bears, snow golems and",
            "every undead mob. Freeze ticks are shared by the family: Caves & Cliffs' powder snow and",
            "Game Drops' Freezing effect both add to them."
        })
        @Setting.Server
        public String[] freezeImmuneMobs = new String[0];

        /**
         * The factor is five, on top of the built-in fire mobs listed in its text. An entry in
         * both this list and freezeImmuneMobs is a conflict that this class does not resolve.
         */
        @Config.Comment("Mobs that take five times the freeze damage, besides blazes, magma cubes and striders.")
        @Setting.Server
        public String[] freezeHurtsExtraMobs = new String[0];

        /**
         * Checks armor item ids. Any piece of leather armor already counts, so listing one here
         * changes nothing.
         */
        @Config.Comment("Armor items that keep their wearer from freezing, by id, besides every piece of leather armor.")
        @Setting.Server
        public String[] freezeImmuneWearables = new String[0];
    }

    /**
     * A three-way override for single features: DEFAULT defers to the look version, while ON and
     * OFF pin the feature whatever the look. It is stored by constant name, like WaterloggingMode.
     */
    public enum FeatureSetting {
        /** Follows the look. */
        DEFAULT,
        /** Always on, whatever the look version. */
        ON,
        /** Always off, whatever the look version. */
        OFF
    }

    /**
     * Every field here is a FeatureSetting that defaults to DEFAULT and is marked
     * Setting.Look("features"). A fresh config therefore lets the look decide each one, and a new
     * feature should follow the same pattern.
     */
    public static final class FeatureSettings {
        /**
         * Covers both movement keys with one value, so Sneak and Sprint toggles cannot be split.
         */
        @Config.Comment({
            "1.15's Sneak and Sprint: Hold or Toggle (Accessibility Settings).",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting sneakSprintToggles = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.16's game mode switcher on F3 + F4.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting gameModeSwitcher = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.18's autosave indicator: \"Saving world\" at the bottom right while a save runs.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting autosaveIndicator = FeatureSetting.DEFAULT;

        /**
         * Controls whether the option exists at all; the length it sets is a separate player
         * option, not stored here.
         */
        @Config.Comment({
            "1.19.4's Notification Time: how long toasts, subtitles and the held item's name stay.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
            public FeatureSetting notificationTime = FeatureSetting.DEFAULT;

        /**
         * Overlaps with lookAndFeel.debug, which switches the whole F3 screen. This field only
         * picks the charts over the lagometer.
         */
        @Config.Comment({
            "1.20.2's F3 + 1 and F3 + 2 charts in place of the lagometer.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting frameCharts = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.21.2's Reduce FPS When: a lower frame rate while away or minimized (Video Settings).",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting reduceFpsWhenInactive = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.21.2's High Contrast Block Outlines (Accessibility Settings).",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting highContrastOutline = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.21.2's air bubbles that pop, with a sound, as air runs out.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting airBubblePop = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.21.2's item names colored by rarity in tooltips.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting itemRarityTooltips = FeatureSetting.DEFAULT;

        /**
         * Its DEFAULT differs from the others: it depends on an installed 1.21.6-or-later backport
         * rather than on the look in general. It also relies on the server sending positions.
         */
        @Config.Comment({
            "1.21.6's locator bar: other players as dots on the experience bar. Hidden when the",
            "locatorBar game rule is false. DEFAULT: on with a 1.21.6 or later backport installed; ON and OFF",
            "ignore it. Client only; the server sends positions to the players who show the bar."
        })
        @Setting.Look("features")
        public FeatureSetting locatorBar = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.21.9's Invert Mouse X (Mouse Settings).",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting invertMouseX = FeatureSetting.DEFAULT;

        /**
         * The window length itself is a player option in ticks. This only decides whether that
         * option is offered.
         */
        @Config.Comment({
            "1.21.9's Sprint Window: double-tap forward to sprint, in ticks (Controls).",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting sprintWindow = FeatureSetting.DEFAULT;

        @Config.Comment({
            "1.21.9's Save Unsent Chats: a message closed with Escape stays as a draft.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting chatDrafts = FeatureSetting.DEFAULT;

        @Config.Comment({
            "26.4's Repeat Recipe: R places the recipe book's last recipe again.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting repeatRecipe = FeatureSetting.DEFAULT;

        @Config.Comment({
            "26.4's Other Players screen on P: mute players' chat.",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting otherPlayers = FeatureSetting.DEFAULT;

        @Config.Comment({
            "26.4's Improved Fog: the fog takes the sky's color (Video Settings).",
            "DEFAULT follows the look; ON and OFF ignore it. Client only."
        })
        @Setting.Look("features")
        public FeatureSetting improvedFog = FeatureSetting.DEFAULT;
    }

    /**
     * Has no toggle, because the category's only field is a three-way enum, not an on/off switch.
     */
    @Setting.Feature(icon = "minecraft:grass")
    @Config.Comment("How the world's chunks are rebuilt when blocks change, as later versions do it.")
    @Config.LangKey("config.backportcore.rendering")
    public static final Rendering rendering = new Rendering();

    /** Current vanilla's "Chunk Builder" video setting (1.18.2 on). */
    public enum BlockUpdates {
        /** Every rebuild is threaded. Current vanilla's "Threaded" and its default. */
        NONE,
        /** Wait only for the chunks you change yourself, by placing or breaking a block. Current vanilla's "Semi Blocking". */
        PLAYER_AFFECTED,
        /** Also wait for every changed chunk near the camera: the only rule before 1.18.2 ("Fully Blocking"). */
        NEARBY
    }

    /**
     * blockUpdates defaults to PLAYER_AFFECTED, the middle of the three BlockUpdates constants. It
     * is not NONE, which the enum's own comments call current vanilla's default.
     */
    public static final class Rendering {
        /**
         * Read at once rather than on restart, so switching to NEARBY in game starts rebuilding
         * nearby server changes on the render thread straight away.
         */
        @Config.Comment({
            "Which changed chunks the game rebuilds at once, holding up the frame, instead of on the",
            "chunk builder threads. Current vanilla's \"Chunk Builder\" video setting (1.18.2 on):",
            "  NONE - none; every rebuild is threaded (\"Threaded\", current vanilla's default; a block",
            "    you break can leave a hole for a frame),",
            "  PLAYER_AFFECTED - only chunks you changed yourself, by placing or breaking a block",
            "    (\"Semi Blocking\"),",
            "  NEARBY - also every changed chunk within about 28 blocks of the camera (\"Fully Blocking\",",
            "    the only rule before 1.18.2). Blocks the server changes nearby, such as a kelp or sugar",
            "    cane column breaking, then cost a rebuild on the render thread every tick.",
            "",
            "Client only; a server ignores it. Takes effect at once. OptiFine, Celeritas, Vintagium and",
            "Nothirium replace this part of the game with their own threaded rebuilds; with them it does nothing."
        })
        @Setting.Client
        public BlockUpdates blockUpdates = BlockUpdates.PLAYER_AFFECTED;
    }

    /**
     * The toggle names unlockRecipes, the only field of Recipes. Both strings must match if the
     * field is renamed.
     */
    @Setting.Feature(icon = "minecraft:knowledge_book", toggle = "unlockRecipes")
    @Config.Comment("The backports' crafting recipes in the recipe book, unlocked the way vanilla unlocks its own.")
    @Config.LangKey("config.backportcore.recipes")
    public static final Recipes recipes = new Recipes();

    public static final class Recipes {
        /**
         * Server-side. Turning it off takes away nothing already unlocked, so switching it back
         * and forth affects only unlocks from then on.
         */
        @Config.Comment({
            "Unlock the backports' crafting recipes the way vanilla unlocks its own: holding an iron",
            "ingot gives the smithing table's recipe, a stick or coal the campfire's. The recipe toast",
            "shows and the recipe appears in the recipe book. Off: the recipes still craft but never",
            "show in the recipe book.",
            "",
            "Recipes already unlocked stay unlocked."
        })
        @Setting.Server
        public boolean unlockRecipes = true;
    }

    /**
     * Has no toggle. Each command has its own Setting.Server boolean, all defaulting to true, and
     * each is read when a world loads.
     */
    @Setting.Feature(icon = "minecraft:command_block")
    @Config.Comment("Commands later versions added, as today's game has them. Each takes effect when a world loads.")
    @Config.LangKey("config.backportcore.commands")
    public static final Commands commands = new Commands();

    public static final class Commands {
        /**
         * Turning it off also fixes the server at 20 ticks per second, so the switch governs
         * tick-rate changes as well as the command itself.
         */
        @Config.Comment({
            "1.20.3's /tick (operators, permission level 3): query, rate, freeze, unfreeze, step and",
            "sprint. Freezing stops everything but players and what they ride, and the client follows",
            "the server's tick rate. Off: no /tick, and the server runs at 20 ticks per second."
        })
        @Setting.Server
        public boolean tick = true;

        @Config.Comment("1.20.2's /random: random value, random roll and random reset, with saved sequences.")
        @Setting.Server
        public boolean random = true;

        /**
         * The permission levels in these texts are described for players. Nothing in this class
         * enforces them.
         */
        @Config.Comment("1.16's /attribute: read and change an entity's attributes and modifiers, by today's names (permission level 2).")
        @Setting.Server
        public boolean attribute = true;

        @Config.Comment("1.19.4's /ride: ride mount and ride dismount (permission level 2).")
        @Setting.Server
        public boolean ride = true;

        @Config.Comment("1.21.2's /rotate: turn an entity to a rotation or to face a position or entity (permission level 2).")
        @Setting.Server
        public boolean rotate = true;

        @Config.Comment("1.15's /spectate: watch an entity in spectator mode, or stop (permission level 2).")
        @Setting.Server
        public boolean spectate = true;

        /**
         * Unlike the others, anyone may use it. Its alias /tm shares this one switch.
         */
        @Config.Comment("1.14's /teammsg and its alias /tm: a message to your own team (everyone may use it).")
        @Setting.Server
        public boolean teamMsg = true;

        @Config.Comment("26.3's /swing: make entities swing an arm, with an animation and a duration (permission level 2).")
        @Setting.Server
        public boolean swing = true;

        /**
         * Only changes how names are shown and suggested. Both name sets keep working when typed,
         * so turning it off breaks no world or command that uses the new names.
         */
        @Config.Comment({
            "1.21.11's game rule names: /gamerule suggests, lists and answers with advance_time,",
            "spawn_phantoms and the rest from the 1.21.11 look on. The old names (doDaylightCycle) still",
            "work when typed, and worlds keep them. Off: the old names are shown; the new ones still work."
        })
        @Setting.Server
        public boolean gameRuleNames = true;
    }

    /**
     * The toggle names dataStructures in StructureSettings. Its text lists the two places
     * structure files are read from.
     */
    @Setting.Feature(icon = "minecraft:structure_block", toggle = "dataStructures")
    @Config.Comment("Structures read from today's data files (data/<namespace>/worldgen), in mod jars and in config/backportcore/structures.")
    @Config.LangKey("config.backportcore.structure")
    public static final StructureSettings structure = new StructureSettings();

    public static final class StructureSettings {
        /**
         * Carries Setting.Server, Setting.NewChunks and a restart marker together. A change
         * affects only chunks generated after the next start.
         */
        @Config.Comment({
            "Generate the jigsaw structures today's data files describe: every structure set in",
            "data/<namespace>/worldgen/structure_set of a mod jar, or of a structure pack (a folder, .zip or",
            ".jar laid out like a datapack) in config/backportcore/structures. Off: none of them start.",
            "",
            "Only changes chunks generated after it is changed. Takes effect the next time the game starts."
        })
        @Setting.Server
        @Setting.NewChunks
        @Config.RequiresMcRestart
        public boolean dataStructures = true;

        /**
         * Marked Setting.ListOf(Setting.Kind.ANY), unlike the other string arrays here. A trailing
         * :* covers a whole namespace: examplemod:* matches both examplemod:tower and
         * examplemod:towers.
         */
        @Config.Comment({
            "Structure or structure set ids that are not generated, such as 'examplemod:tower' or",
            "'examplemod:towers'; 'examplemod:*' leaves out every one of that namespace.",
            "",
            "Takes effect the next time the game starts."
        })
        @Setting.Server
        @Setting.NewChunks
        @Setting.ListOf(Setting.Kind.ANY)
        @Config.RequiresMcRestart
        public String[] blacklist = new String[0];

        /**
         * Writes an extra file beside the normal save and needs no restart. The 1.12.2 file is
         * still written as before.
         */
        @Config.Comment({
            "When the structure block saves a structure (<world>/structures/<name>.nbt), also save a copy in",
            "today's format to <world>/generated/minecraft/structure/<name>.nbt, which today's Java Edition",
            "loads with a structure block. The 1.12.2 file is unchanged. /backportcore export-structure",
            "converts structures saved before."
        })
        @Setting.Server
        public boolean exportModern = true;
    }

    /**
     * Holds the three Freezing id lists declared earlier. It has no toggle, since that category
     * has no master switch.
     */
    @Setting.Feature(icon = "minecraft:snowball")
    @Config.Comment("Freeze ticks (1.17's frozen counter, with 26.4's rules), shared by the backports that freeze things.")
    @Config.LangKey("config.backportcore.freezing")
    public static final Freezing freezing = new Freezing();

    /**
     * Has no toggle, even though its only field is a boolean, unlike recipes or structure.
     */
    @Setting.Feature(icon = "minecraft:name_tag")
    @Config.Comment("Today's tags (data/<namespace>/tags), read from mod jars and config/backportcore/structures.")
    @Config.LangKey("config.backportcore.tags")
    public static final TagSettings tags = new TagSettings();

    public static final class TagSettings {
        /**
         * Worked example from its text: the Ore Dictionary name ingotIron yields #ore:ingotiron,
         * #forge:ingots/iron and #c:ingots/iron. A tag file marked replace overrides all of these.
         */
        @Config.Comment({
            "Make tags from the Ore Dictionary: #ore:<name> for each name as it is (#ore:ingotiron), and",
            "today's #forge: and #c: tags for the names that have one (ingotIron is #forge:ingots/iron and",
            "#c:ingots/iron). A tag file with \"replace\": true takes their place. Off: only tag files count."
        })
        @Setting.Server
        public boolean oreDictionaryTags = true;
    }

    @Setting.Feature(icon = "minecraft:fish")
    @Config.Comment("How players move, as later versions have it, for games without a backport that brings its own setting.")
    @Config.LangKey("config.backportcore.movement")
    public static final Movement movement = new Movement();

    /**
     * Three server booleans, each defaulting to true. Each one gives way to an installed
     * backport's own setting where that backport has one.
     */
    public static final class Movement {
        /**
         * The swimming shape is 0.6 blocks tall, which is what lets a player pass one-block gaps.
         */
        @Config.Comment({
            "1.13's swimming: sprint with your head under water to swim, lying flat in a 0.6-block-tall shape,",
            "moving faster and following where you look, through one-block gaps. With Update Aquatic Backport",
            "installed, its swimming.enabled decides instead. On a server, the server's setting counts."
        })
        @Setting.Server
        public boolean swimming = true;

        @Config.Comment({
            "1.14's crawling: with no room to stand or crouch, such as under a trapdoor, you lie flat and crawl.",
            "With Village & Pillage Backport or Update Aquatic Backport installed, their Crawling setting decides",
            "instead. On a server, the server's setting counts, for players with Backport Core 1.6.1 or later."
        })
        @Setting.Server
        public boolean crawling = true;

        /**
         * A 1.5-block crouch height lets a player fit through 1.5-block gaps, which the 1.12.2
         * crouch cannot.
         */
        @Config.Comment({
            "1.14's shorter crouch: crouching makes you 1.5 blocks tall, so you fit through 1.5-block gaps. With",
            "Village & Pillage Backport installed, its Short Crouch setting decides instead. On a server, the",
            "server's setting counts, for players with Backport Core 1.6.1 or later."
        })
        @Setting.Server
        public boolean shortCrouch = true;
    }

    /**
     * Its fields mix a restart-bound boolean with an enum that applies without one.
     */
    @Setting.Feature(icon = "minecraft:water_bucket")
    @Config.Comment("Which blocks hold water, and whose waterlogging holds it.")
    @Config.LangKey("config.backportcore.waterlogging")
    public static final WaterloggingSettings waterlogging = new WaterloggingSettings();

    /**
     * Edits to the list apply only to chunks generated afterwards, per the field's
     * RequiresWorldRestart and NewChunks markers.
     */
    @Setting.Feature(icon = "minecraft:sapling")
    @Config.Comment("How often the backports' biomes generate. Also on the Biome Weights page.")
    @Config.LangKey("config.backportcore.biomes")
    public static final BiomeSettings biomes = new BiomeSettings();

    /**
     * The handler method is not static, so an instance of this class must be registered on Forge's
     * event bus before it receives events.
     */
    public static final class EventHandler {
        /**
         * Fires for every mod's config screen, which is why the mod id is checked before syncing.
         */
        @SubscribeEvent
        public void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent e) {
            // The constant comes first in equals, so a null mod id fails the test instead of
            // throwing.
            if ("backportcore".equals(e.getModID())) {
                // Copies the values edited in the screen into the static category objects and
                // saves the file. Without this call, code reading CoreConfig would keep seeing the
                // old values.
                ConfigManager.sync("backportcore", Config.Type.INSTANCE);
            }
        }
    }
}
