/*
 * Forge entry point for a Minecraft 1.12.2 mod, wiring the mod's features into the FML lifecycle.
 * The constructor runs first. FML then fires construction, pre-init, init, post-init and
 * load-complete in that fixed order, followed by the server events each time a server starts or
 * stops. Pre-init does most of the setup: it opens network channels, registers event-bus handlers
 * and a world generator, and installs client renderers. Later phases register structure save
 * names, strip duplicate content and run consistency checks. Calls into the client packages are
 * wrapped in side checks, so a dedicated server skips them.
 */
package com.midezo.backportcore;

import com.midezo.backportcore.advancement.AdventuringTime;
import com.midezo.backportcore.advancement.AllEffects;
import com.midezo.backportcore.advancement.MonsterHunter;
import com.midezo.backportcore.advancement.StoneAge;
import com.midezo.backportcore.asm.BloodmoonLightmapTransformer;
import com.midezo.backportcore.attachment.Attachments;
import com.midezo.backportcore.attribute.CoreAttributes;
import com.midezo.backportcore.attribute.client.AttributeClient;
import com.midezo.backportcore.block.JigsawNetwork;
import com.midezo.backportcore.boat.BoatNetwork;
import com.midezo.backportcore.boat.Boats;
import com.midezo.backportcore.boat.ItemWoodBoat;
import com.midezo.backportcore.boat.client.BoatLeashRender;
import com.midezo.backportcore.boat.client.ChestBoatKey;
import com.midezo.backportcore.boat.client.RenderWoodBoat;
import com.midezo.backportcore.client.ModernTextures;
import com.midezo.backportcore.client.SpawnEggModels;
import com.midezo.backportcore.command.ModernCommands;
import com.midezo.backportcore.command.SeedCommand;
import com.midezo.backportcore.command.swing.Swings;
import com.midezo.backportcore.command.swing.client.ClientSwings;
import com.midezo.backportcore.command.tick.TickEvents;
import com.midezo.backportcore.command.tick.TickNetwork;
import com.midezo.backportcore.command.tick.client.ClientTicks;
import com.midezo.backportcore.compat.DynamicTrees;
import com.midezo.backportcore.compat.client.ItemMyHold;
import com.midezo.backportcore.config.BiomeWeightsImport;
import com.midezo.backportcore.config.ConfigImport;
import com.midezo.backportcore.creative.client.CreativeTabsClient;
import com.midezo.backportcore.creative.client.SpawnerPick;
import com.midezo.backportcore.duplicate.DuplicateBlocks;
import com.midezo.backportcore.duplicate.QuarkPairs;
import com.midezo.backportcore.freeze.FreezeEvents;
import com.midezo.backportcore.freeze.FreezeNetwork;
import com.midezo.backportcore.freeze.client.FreezeClient;
import com.midezo.backportcore.gameevent.AvoidVibrationTrigger;
import com.midezo.backportcore.gameevent.GameEventEmitters;
import com.midezo.backportcore.gameevent.GameEventNetwork;
import com.midezo.backportcore.gameevent.GameEvents;
import com.midezo.backportcore.gameevent.client.VibrationClient;
import com.midezo.backportcore.gamerules.GameRulesNetwork;
import com.midezo.backportcore.gamerules.NewWorldDifficulty;
import com.midezo.backportcore.gamerules.NewWorldRules;
import com.midezo.backportcore.goat.Goats;
import com.midezo.backportcore.goat.client.GoatClient;
import com.midezo.backportcore.horse.client.HorseLook;
import com.midezo.backportcore.hud.HudCompat;
import com.midezo.backportcore.light.LateLight;
import com.midezo.backportcore.light.LightUpdates;
import com.midezo.backportcore.light.client.LightUpdatesClient;
import com.midezo.backportcore.locate.LocateCommand;
import com.midezo.backportcore.locate.VanillaLocate;
import com.midezo.backportcore.locator.LocatorBar;
import com.midezo.backportcore.loot.LootModifiers;
import com.midezo.backportcore.map.client.MapIconRenderer;
import com.midezo.backportcore.mechanics.CancelUse;
import com.midezo.backportcore.mechanics.CreativeEating;
import com.midezo.backportcore.mechanics.FirstEntityId;
import com.midezo.backportcore.mechanics.HorseFeeding;
import com.midezo.backportcore.migrate.FutureMcCommand;
import com.midezo.backportcore.ownership.CopyRemapping;
import com.midezo.backportcore.pose.CoreMoves;
import com.midezo.backportcore.pose.PoseEvents;
import com.midezo.backportcore.pose.PoseNetwork;
import com.midezo.backportcore.pose.Swimming;
import com.midezo.backportcore.pose.client.PoseClient;
import com.midezo.backportcore.pose.client.SwimmingClient;
import com.midezo.backportcore.presentation.CommandUsageNetwork;
import com.midezo.backportcore.presentation.CopyToClipboard;
import com.midezo.backportcore.presentation.PingNetwork;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.SpawnProgress;
import com.midezo.backportcore.presentation.VersionedDefaults;
import com.midezo.backportcore.presentation.client.HighContrastPack;
import com.midezo.backportcore.presentation.client.PresentationClient;
import com.midezo.backportcore.presentation.client.VanillaAssetPack;
import com.midezo.backportcore.presentation.versions.CoreLooks;
import com.midezo.backportcore.recipe.RecipeUnlocks;
import com.midezo.backportcore.recipe.book.SmeltingBooks;
import com.midezo.backportcore.recipe.book.client.ClientBooks;
import com.midezo.backportcore.seedcheck.OverworldDump;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.settings.SettingsNetwork;
import com.midezo.backportcore.settings.client.SettingsClient;
import com.midezo.backportcore.shape.client.ShapeOutlines;
import com.midezo.backportcore.shared.SharedBlocks;
import com.midezo.backportcore.simulation.HeldTicks;
import com.midezo.backportcore.simulation.SimulationDistance;
import com.midezo.backportcore.smithing.client.ArmorTrimsClient;
import com.midezo.backportcore.speleothem.Speleothems;
import com.midezo.backportcore.speleothem.client.SpeleothemClient;
import com.midezo.backportcore.structure.DataStructures;
import com.midezo.backportcore.structure.JigsawPiece;
import com.midezo.backportcore.structure.ModernBlockScan;
import com.midezo.backportcore.structure.StructureCommand;
import com.midezo.backportcore.supply.SuppliedBlocks;
import com.midezo.backportcore.supply.tile.SuppliedTiles;
import com.midezo.backportcore.tag.ReloadCommand;
import com.midezo.backportcore.tag.Tags;
import com.midezo.backportcore.terrain.RtgBiomes;
import com.midezo.backportcore.tweak.TweaksCommand;
import com.midezo.backportcore.util.CrashCheck;
import com.midezo.backportcore.util.IdUsage;
import com.midezo.backportcore.util.MissingModsCheck;
import com.midezo.backportcore.util.PatchCheck;
import com.midezo.backportcore.util.VanillaReplacements;
import com.midezo.backportcore.util.VanillaTileEntityIds;
import com.midezo.backportcore.util.WorldGenCheck;
import com.midezo.backportcore.vex.client.VexLook;
import com.midezo.backportcore.waterlog.Waterlogging;
import com.midezo.backportcore.waterlog.builtin.client.WaterDebugLine;
import com.midezo.backportcore.waterlog.builtin.client.WaterRender;
import com.midezo.backportcore.worldgen.DeferredPlacement;
import com.midezo.backportcore.worldgen.ModernWorldgen;
import com.midezo.backportcore.worldgen.UndergroundBiomes;
import com.midezo.backportcore.worldgen.client.UndergroundBiomesClient;

import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The annotation restricts loading to exactly 1.12.2 and orders this mod after fluidlogged_api,
 * version 3.3.3 or newer, when that mod is present. With acceptableRemoteVersions set to "*", FML
 * accepts a remote side with any version of this mod or without it, so a vanilla-modless client
 * can still connect.
 */
@Mod(
        modid = BackportCore.MOD_ID,
        name = BackportCore.MOD_NAME,
        version = BackportCore.VERSION,
        acceptedMinecraftVersions = "[1.12.2]",
        updateJSON = "https://mods.example/backportcore/updates/backportcore.json",
        dependencies = "after:fluidlogged_api@[3.3.3,)",
        acceptableRemoteVersions = "*")
public final class BackportCore {
    public static final String MOD_ID = "backportcore";
    public static final String MOD_NAME = "Backport Core";
    public static final String VERSION = "1.7.1";
    /**
     * One shared log4j logger, named after the display name, for the whole mod.
     */
    public static final Logger LOGGER = LogManager.getLogger(MOD_NAME);

    // Runs when FML constructs the mod instance, before any lifecycle event.
    public BackportCore() {
        // Crash checking is registered before anything else in the constructor, so it is in place
        // ahead of the config and biome-weight imports.
        CrashCheck.register();
        // The config and biome-weight imports run in the constructor, so both have finished before
        // the construction handler below and before any pre-init code reads settings.
        ConfigImport.importOnce();
        BiomeWeightsImport.run();
    }

    @Mod.EventHandler
    public void construct(FMLConstructionEvent event) {
        // Registered on both sides, unlike the four installs in the client branch below.
        CoreLooks.register();
        // getSide reports the physical side, so these texture and asset-pack installs run in a
        // client jar even when it hosts an integrated server.
        if (event.getSide().isClient()) {
            BloodmoonLightmapTransformer.register();
            ModernTextures.install();
            VanillaAssetPack.install();
            HighContrastPack.install();
        }
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // This subscription comes first in pre-init, ahead of every other handler and network
        // registered below.
        SuppliedBlocks.subscribeLate();
        // CoreConfig has no import, so it lives in this same package.
        MinecraftForge.EVENT_BUS.register(new CoreConfig.EventHandler());
        SharedBlocks.preInit();
        MinecraftForge.EVENT_BUS.register(new MissingModsCheck());
        PoseNetwork.init();
        Swimming.init();
        CoreMoves.init();
        FreezeNetwork.init();
        Attachments.init();
        Speleothems.preInit();
        // Each client pre-init here follows its common counterpart registered just above, in the
        // same phase.
        if (event.getSide().isClient()) {
            SpeleothemClient.preInit();
            HorseLook.preInit();
            VexLook.preInit();
            ShapeOutlines.register();
            GoatClient.preInit();
        }
        MinecraftForge.EVENT_BUS.register(new FreezeEvents());
        SettingsNetwork.init();
        CommandUsageNetwork.init();
        GameRulesNetwork.init();
        MinecraftForge.EVENT_BUS.register(new NewWorldRules());
        MinecraftForge.EVENT_BUS.register(new NewWorldDifficulty());
        SmeltingBooks.init();
        GameEventNetwork.init();
        UndergroundBiomes.init();
        MinecraftForge.EVENT_BUS.register(new UndergroundBiomes.Events());
        MinecraftForge.EVENT_BUS.register(new DeferredPlacement.Events());
        // Forge sorts world generators by weight, and heavier ones run later. Integer.MAX_VALUE
        // therefore puts this generator among the last: one registered with weight 10 runs before
        // it, and a tie with another MAX_VALUE generator leaves their relative order undecided.
        GameRegistry.registerWorldGenerator(new DeferredPlacement.Generator(), Integer.MAX_VALUE);
        AvoidVibrationTrigger.register();
        MinecraftForge.EVENT_BUS.register(new GameEvents.Events());
        MinecraftForge.EVENT_BUS.register(new PoseEvents());
        CoreAttributes.preInit();
        // Client attribute setup follows CoreAttributes.preInit, so it runs after the common
        // attributes exist.
        if (event.getSide().isClient()) {
            AttributeClient.preInit();
        }
        MinecraftForge.EVENT_BUS.register(new CreativeEating());
        MinecraftForge.EVENT_BUS.register(new HorseFeeding());
        AdventuringTime.register();
        PingNetwork.init();
        LocatorBar.init();
        CancelUse.init();
        TickNetwork.init();
        JigsawNetwork.init();
        LightUpdates.init();
        MinecraftForge.EVENT_BUS.register(new LightUpdates.Events());
        MinecraftForge.EVENT_BUS.register(new LateLight.Events());
        Swings.init();
        MinecraftForge.EVENT_BUS.register(new TickEvents());
        MinecraftForge.EVENT_BUS.register(new AdventuringTime.Events());
        MinecraftForge.EVENT_BUS.register(new AllEffects.Events());
        MinecraftForge.EVENT_BUS.register(new MonsterHunter.Events());
        MinecraftForge.EVENT_BUS.register(new StoneAge.Events());
        MinecraftForge.EVENT_BUS.register(new SpawnProgress.Events());
        MinecraftForge.EVENT_BUS.register(new SimulationDistance.Events());
        MinecraftForge.EVENT_BUS.register(new HeldTicks.Events());
        MinecraftForge.EVENT_BUS.register(new RecipeUnlocks.Events());
        // Loot modifiers, waterlogging and worldgen are all set up during pre-init, before any
        // world can load.
        LootModifiers.init();
        MinecraftForge.EVENT_BUS.register(new CopyRemapping());
        Waterlogging.init();
        ModernWorldgen.init();
        QuarkPairs.preInit();
        DynamicTrees.preInit();
        // The block scan runs here, and its results are reported at load complete, after every
        // other mod has also registered its content.
        ModernBlockScan.scan();

        // Boat data fixes, the boat network channel and the clipboard channel are set up before
        // the wood-boat predicate that follows.
        Boats.registerFixes();
        BoatNetwork.init();
        CopyToClipboard.init();
        // Wood boat items count as placing an entity for game events.
        GameEventEmitters.addEntityPlacer(stack -> stack.func_77973_b() instanceof ItemWoodBoat);

        // Client-only renderers, key bindings and client network handlers.
        if (event.getSide().isClient()) {
            RenderWoodBoat.register();
            ChestBoatKey.init();
            BoatLeashRender.init();
            // Two different checks apply here: water rendering is installed only when waterlogging
            // is built in, while the debug line needs only that waterlogging be available in some
            // form.
            if (Waterlogging.isBuiltIn()) WaterRender.init();
            if (Waterlogging.isAvailable()) MinecraftForge.EVENT_BUS.register(new WaterDebugLine());
            PoseClient.init();
            SwimmingClient.init();
            FreezeClient.init();
            MapIconRenderer.init();
            PresentationClient.init();
            UndergroundBiomesClient.init();
            SettingsClient.init();
            ClientBooks.init();
            VibrationClient.init();
            LightUpdatesClient.init();
            ArmorTrimsClient.init();
            SpawnEggModels.init();
            ClientTicks.init();
            ClientSwings.init();
            SpawnerPick.init();
        }
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Hiding duplicates from creative tabs happens in init, after every mod's pre-init
        // registrations exist.
        DuplicateBlocks.hideFromCreative();
        Goats.init();
        // The late client presentation step runs here in init, so it follows
        // PresentationClient.init from pre-init.
        if (event.getSide().isClient()) {
            PresentationClient.initLate();
            CreativeTabsClient.install();
            ItemMyHold.init();
        }
        // This registers JigsawPiece under the id "BCJigsaw", the name written into saved
        // structure data, so renaming it would leave pieces in existing worlds unreadable.
        MapGenStructureIO.func_143031_a(JigsawPiece.class, "BCJigsaw");
        // Save names are registered in init, while the structure data itself is loaded later at
        // load complete.
        DataStructures.registerSaveNames();
        VanillaLocate.register();
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // Post-init runs after every mod's init, so duplicate recipes and generators added by
        // other mods in earlier phases are present and can be removed.
        Swimming.postInit();
        DuplicateBlocks.removeLateRecipes();
        DuplicateBlocks.removeGenerators();
        RtgBiomes.postInit();
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        // Settings are built only at load complete, after every registration phase has finished.
        BackportSettings.build();
        // The string labels the phase in any report. The same check runs again with a different
        // label when a server is about to start.
        VanillaTileEntityIds.check("at load complete");
        IdUsage.check();
        VanillaReplacements.check();
        // Patch checking also runs twice, here and again before each server start.
        PatchCheck.check();
        DataStructures.load();
        Tags.loadComplete();
        ModernBlockScan.report();
        SuppliedTiles.renames();
        // Opt-in via the system property -Dbackportcore.suppliedcheck=true.
        if (Boolean.getBoolean("backportcore.suppliedcheck")) {
            // Boolean.getBoolean is true only when the property equals "true", ignoring case, so
            // an absent or misspelled property leaves the layout check off.
            SuppliedBlocks.checkLayouts();
        }
        // Client-only load-complete work, including the late passes for creative tabs, armor trims
        // and mob looks.
        if (event.getSide().isClient()) {
            PresentationClient.loadComplete();
            CreativeTabsClient.loadComplete();
            ArmorTrimsClient.loadComplete();
            HorseLook.loadComplete();
            VexLook.loadComplete();
            HudCompat.log();
        }
    }

    @Mod.EventHandler
    public void serverAboutToStart(FMLServerAboutToStartEvent event) {
        // Spawn progress follows a set order: it starts here, finishes once the server has
        // started, and stops when the server has stopped.
        SpawnProgress.start();
        VanillaTileEntityIds.check("as the server starts");
        PatchCheck.check();
        // This runs before each server start, so every world loaded in one session gets the same
        // treatment.
        FirstEntityId.skipZero();

        // Simulation distance is handed the server before it starts, so the value is set before
        // any world ticks.
        SimulationDistance.serverAboutToStart(event.getServer());

        // isServer is true only on a dedicated server, so an integrated server running in a client
        // skips the versioned defaults.
        if (event.getSide().isServer()) {
            VersionedDefaults.apply(Presentation.installed(), null);
        }
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Commands are registered again on every server start, because each start creates a fresh
        // command handler.
        event.registerServerCommand(new FutureMcCommand());
        RecipeUnlocks.serverStarting();
        event.registerServerCommand(new LocateCommand());
        event.registerServerCommand(new SeedCommand());
        event.registerServerCommand(new TweaksCommand());
        event.registerServerCommand(new StructureCommand());
        event.registerServerCommand(new ReloadCommand());
        // ModernCommands receives the full event here, and the cleanup it needs runs in
        // serverStopped.
        ModernCommands.serverStarting(event);
    }

    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        // Command state is cleared before spawn progress is stopped.
        ModernCommands.serverStopped();
        SpawnProgress.stop();
    }

    /**
     * FML dispatches each handler by its event type, not by where it appears in the class, so this
     * one runs after serverStarting even though it is declared after serverStopped.
     */
    @Mod.EventHandler
    public void serverStarted(FMLServerStartedEvent event) {
        // The flag is true for an integrated server in a client and false on a dedicated server.
        // The tile-entity check at server start uses the same side test.
        SpawnProgress.finish(!event.getSide().isServer());
        // World-generation and crash self-tests run only once the server has fully started.
        WorldGenCheck.check();
        CrashCheck.selfTest();
        // The dump takes the server from FMLCommonHandler, which holds the same running instance
        // this event refers to.
        OverworldDump.serverStarted(FMLCommonHandler.instance().getMinecraftServerInstance());
    }
}
