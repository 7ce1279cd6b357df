/*
 * Wires up the client-side presentation features in three static stages. init registers event
 * handlers and option callbacks, loadComplete refreshes textures and the startup screen once
 * resource packs are loaded, and initLate adds reload listeners and applies options that need
 * loaded resources and settings. The nested Events handler then runs on each client tick and on
 * title-screen opening and layout. The class holds no state of its own; ordering inside each stage
 * is set only by the sequence of calls.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.client.ModernTextures;
import com.midezo.backportcore.creative.client.ModernTabs;
import com.midezo.backportcore.gamerules.client.GameRulesClient;
import com.midezo.backportcore.locator.client.LocatorBarClient;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.versions.client.CoreLooksClient;
import com.midezo.backportcore.render.client.ChunkRebuildHooks;
import com.midezo.backportcore.render.client.ImprovedTransparency;
import com.midezo.backportcore.settings.client.CreateWorldBiomeWeights;
import com.midezo.backportcore.simulation.SimulationDistance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side wiring: registers the presentation event handlers, options and
 * resource-reload listeners.
 */
@SideOnly(Side.CLIENT)
public final class PresentationClient {
    /**
     * Never instantiated; every entry point is static.
     */
    private PresentationClient() {
    }

    /**
     * Call once: each call registers fresh handler instances on the Forge bus, so a second call
     * would deliver every event twice to each feature.
     */
    public static void init() {
        CoreLooksClient.init();
        LocatorBarClient.init();
        MinecraftForge.EVENT_BUS.register(new Events());
        MinecraftForge.EVENT_BUS.register(new LookFeelClient());
        MinecraftForge.EVENT_BUS.register(new OptionsInjector());
        MinecraftForge.EVENT_BUS.register(new MenuMusicPlayer());
        MinecraftForge.EVENT_BUS.register(new FogPipeline.Events());
        MinecraftForge.EVENT_BUS.register(new ModernLightmap.Events());
        MinecraftForge.EVENT_BUS.register(new JoinLoadingScreen.Events());
        MinecraftForge.EVENT_BUS.register(new ChatRenderer.Events());
        MinecraftForge.EVENT_BUS.register(new StartupScreen.Events());
        MinecraftForge.EVENT_BUS.register(new TitleScreenExtras());
        MinecraftForge.EVENT_BUS.register(new MenuScreens());
        MinecraftForge.EVENT_BUS.register(new MessageScreens());
        MinecraftForge.EVENT_BUS.register(new Credits());
        MinecraftForge.EVENT_BUS.register(new SystemToasts());
        MinecraftForge.EVENT_BUS.register(new DarkTitleBar());
        MinecraftForge.EVENT_BUS.register(new DropSwing());
        MinecraftForge.EVENT_BUS.register(new BorderlessFullscreen.Events());
        MinecraftForge.EVENT_BUS.register(new CreativeOrder());
        MinecraftForge.EVENT_BUS.register(new DebugText.Events());
        MinecraftForge.EVENT_BUS.register(new GameMusic.Events());
        MinecraftForge.EVENT_BUS.register(new MusicClient());
        ChatSuggestions.init();
        MinecraftForge.EVENT_BUS.register(new ControlToggles());
        MinecraftForge.EVENT_BUS.register(new RightClickEmulation());
        MinecraftForge.EVENT_BUS.register(new MinecartCamera());
        MinecraftForge.EVENT_BUS.register(new AccessibilityOnboarding());
        SoundDevices.init();
        // Changing the option takes effect immediately.
        Presentation.MUSIC_FREQUENCY
                .onChange(frequency -> GameMusic
                        .frequencyChanged());
        MinecraftForge.EVENT_BUS.register(new OptionTooltips());
        MinecraftForge.EVENT_BUS.register(new WorldBackups());
        MinecraftForge.EVENT_BUS.register(new GameRulesClient());
        MinecraftForge.EVENT_BUS.register(new CreateWorldTabs());
        MinecraftForge.EVENT_BUS
                .register(new CreateWorldBiomeWeights());
        MinecraftForge.EVENT_BUS.register(new RenderOptions.Events());
        MinecraftForge.EVENT_BUS.register(new DebugScreen.Events());
        MinecraftForge.EVENT_BUS.register(new SoundChannels.Events());
        MinecraftForge.EVENT_BUS.register(new SoundDistances.Events());
        MinecraftForge.EVENT_BUS
                .register(new ImprovedTransparency());
        MinecraftForge.EVENT_BUS.register(new CopyClick());
        MinecraftForge.EVENT_BUS.register(new MenuBackground.Events());
        MinecraftForge.EVENT_BUS.register(new HeaderFooterLayout.Events());
        MinecraftForge.EVENT_BUS.register(new CreditsAndAttributionScreen.Events());
        MinecraftForge.EVENT_BUS.register(new EditWorldScreen.Events());
        NetworkCharts.init();
        ModernDebugLines.init();
        DebugParts.init();
        MinecraftForge.EVENT_BUS.register(new DebugParts.Events());
        MinecraftForge.EVENT_BUS.register(new NetworkCharts.Events());
        MinecraftForge.EVENT_BUS.register(new FrameCharts.Events());
        MinecraftForge.EVENT_BUS.register(new FrameCharts.ServerEvents());
        MinecraftForge.EVENT_BUS.register(new InventoryEffects.Events());
        MinecraftForge.EVENT_BUS.register(new RecipeBookLook.Events());
        DebugScreen.init();
        RenderOptions.init();
        // The fullscreen mode applies the moment the option is toggled.
        Presentation.EXCLUSIVE_FULLSCREEN
                .onChange(enabled -> BorderlessFullscreen
                        .optionChanged(Minecraft.func_71410_x()));
        MinecraftForge.EVENT_BUS.register(new DebugScale.Events());
        MinecraftForge.EVENT_BUS.register(new PanoramaCapture.Events());
        // Registering with ClientCommandHandler makes the panorama command run locally on the
        // client instead of being sent to a server.
        ClientCommandHandler.instance.func_71560_a(new PanoramaCapture.Command());
    }

    /**
     * Runs once loading is complete, when the resource packs are loaded.
     */
    public static void loadComplete() {
        // func_71410_x returns the single game client instance, which the asset and texture steps
        // below work against.
        Minecraft mc = Minecraft.func_71410_x();
        VanillaAssetPack.afterLoading(mc);
        ModernTextures.afterLoading(mc);
        // The high-contrast textures are reloaded only while that pack is active, so the normal
        // path skips this extra texture pass.
        if (HighContrastPack.active()) {
            HighContrastPack.reloadTextures();
        }
        // Reload the startup screen against the fully loaded resources.
        StartupScreen.INSTANCE.func_110549_a(mc.func_110442_L());
    }

    /**
     * Late client setup: resource-reload listeners and options that need the
     * game's resources and settings in place.
     */
    public static void initLate() {
        // Reload listeners can only be attached to a reloadable manager; if the manager is not
        // one, none of the cache invalidations below are hooked up.
        IResourceManager rm = Minecraft.func_71410_x().func_110442_L();
        if (rm instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) rm).func_110542_a(StartupScreen.INSTANCE);
            // Invalidate the cached title logo on every reload.
            ((IReloadableResourceManager) rm).func_110542_a(manager -> TitleLogo.invalidate());
            // Likewise for the menu background.
            ((IReloadableResourceManager) rm).func_110542_a(manager -> MenuBackground.invalidate());
            // And for the creative tab sprites.
            ((IReloadableResourceManager) rm).func_110542_a(manager -> ModernTabs.invalidateSprites());
        }
        // These steps run after the reload listeners are registered and read the game's loaded
        // settings through the client instance.
        VideoLayout.initLeaves(Minecraft.func_71410_x());
        ChunkRebuildHooks.initOption();
        DebugBindings.register();
        RenderOptions.applyAnisotropy();
        // Apply forced video options now that option files are loaded.
        VideoOptions.applyForced(Minecraft.func_71410_x());
        SoundChannels.initLate(Minecraft.func_71410_x());
        SoundDistances.register(Minecraft.func_71410_x());
    }

    /**
     * Handles per-tick work and title-screen hooks; it keeps no fields, so one instance serves all
     * events.
     */
    public static final class Events {
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in both START and END phases, so filtering to START makes this
            // body run once per tick instead of twice.
            if (event.phase != TickEvent.Phase.START) {
                return;
            }
            Minecraft mc = Minecraft.func_71410_x();
            // The slider value below is rounded to the nearest whole number, so 9.6 is sent as 10
            // and 9.4 as 9, and a hidden slider sends 0.
            WorldLoadingScreen.install(mc);
            // A hidden simulation-distance slider reports 0.
            SimulationDistance
                    .fromClient(Presentation.SIMULATION_DISTANCE.isShown()
                            ? (int) Math.round(Presentation.SIMULATION_DISTANCE.get()) : 0);
            // This check runs on every tick while the title screen is current, so applyOnce is
            // called repeatedly and is responsible for acting only once.
            if (mc.field_71462_r instanceof GuiMainMenu) {
                ClientDefaults.applyOnce(mc);
            }
        }

        /**
         * Low priority lets default-priority handlers, which may swap the screen, run first, so
         * the checks below see the screen that will actually open.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public void onGuiOpen(GuiOpenEvent event) {
            // Install is called both here and on every tick, so it is reached repeatedly and
            // before the new screen is shown.
            WorldLoadingScreen.install(Minecraft.func_71410_x());
            if (event.getGui() instanceof GuiMainMenu) {
                // A splash is picked when the title screen is opened, not when its layout is
                // rebuilt, so a resize keeps the same splash.
                TitleSplashes
                        .pick((GuiMainMenu) event.getGui());
            }
        }

        @SubscribeEvent
        public void onGuiInit(GuiScreenEvent.InitGuiEvent.Post gui) {
            // The Post event fires after the screen's initGui, which runs on opening and again on
            // every resize, so afterInit sees the finished layout each time.
            if (gui.getGui() instanceof GuiMainMenu) {
                TitleSplashes.afterInit((GuiMainMenu) gui.getGui());
            }
        }
    }
}
