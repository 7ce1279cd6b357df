package com.midezo.backportcore.settings.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.settings.Family;
import com.midezo.backportcore.settings.SettingsModel;
import com.midezo.backportcore.settings.SettingsNetwork;
import com.google.common.collect.BiMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.DefaultGuiFactory;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client side of Backport Core's unified options screen. It owns the
 * singleplayer/server round trip and takes over the configuration buttons of the family's
 * mods, so they open one settings screen (see {@link #takeOverConfigButtons()}).
 */
@SideOnly(Side.CLIENT)
public final class SettingsClient
{
    /** The server's answer, keyed by setting id; null until one has arrived. */
    private static Map<String, String[]> serverValues;

    /** Whether the server lets this player edit its settings. */
    private static boolean serverCanEdit;

    /** True between asking and hearing back: the screen must say so instead of pretending. */
    private static boolean waitingForServer;

    /** The open screen, if any, so an incoming answer refreshes it live. */
    static SettingsScreen open;

    private SettingsClient() { }

    public static void init()
    {
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    /** True while connected to a remote server rather than our own singleplayer world. */
    public static boolean remote()
    {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71441_e != null && !mc.func_71356_B();
    }

    /** Call when opening the screen connected to a server: forget the last answer and ask. */
    static void askServer()
    {
        // Everything is cleared before asking, so the screen never shows an answer from an earlier
        // visit while waiting. With canEdit false, apply drops server-side changes until the new
        // answer arrives.
        serverValues = null;
        serverCanEdit = false;
        waitingForServer = true;
        SettingsNetwork.requestValues();
    }

    static Map<String, String[]> serverValues()
    {
        return serverValues;
    }

    static boolean serverCanEdit()
    {
        return serverCanEdit;
    }

    static boolean waitingForServer()
    {
        return waitingForServer;
    }

    /** From the network thread; marshalled to the client thread before anything renders. */
    public static void receiveValues(boolean canEdit, Map<String, String[]> values)
    {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() ->
        {
            // The map is copied, so later changes to the caller's map never reach the screen. It
            // is read-only, so the screen cannot alter it either.
            serverValues = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            serverCanEdit = canEdit;
            waitingForServer = false;
            // An open screen still showing "asking" must learn the answer.
            if (open != null) open.serverAnswered();
        });
    }

    /** From the network thread: the outcome of a Done, echoed where the player can read it. */
    public static void receiveResult(byte status, int applied, int restart, int rejected)
    {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() ->
        {
            // With no player by the time this runs, the result is dropped without a message.
            if (mc.field_71439_g == null) return;
            // Status 1 is a refusal. The counts are not reported then.
            if (status == 1)
            {
                mc.field_71439_g.func_145747_a(red("backportcore.settings.server.notAllowed"));
                return;
            }
            // The saved line appears only when something was applied. A positive restart count
            // alone prints nothing.
            if (applied > 0)
                mc.field_71439_g.func_145747_a(new TextComponentTranslation(restart > 0
                        ? "backportcore.settings.server.savedRestart"
                        : "backportcore.settings.server.saved", applied, restart));
            if (rejected > 0)
                mc.field_71439_g.func_145747_a(red("backportcore.settings.server.rejected", rejected));
        });
    }

    private static TextComponentTranslation red(String key, Object... args)
    {
        TextComponentTranslation t = new TextComponentTranslation(key, args);
        t.func_150256_b().func_150238_a(TextFormatting.RED);
        return t;
    }

    /**
     * Applies the user's changes. Client-side entries are written as always; server-side entries
     * are sent over the network, and nothing is applied here until the server has confirmed.
     */
    static void apply(Map<SettingsModel.Entry, String[]> changes)
    {
        Map<SettingsModel.Entry, String[]> local = new LinkedHashMap<>();
        Map<String, String[]> toServer = new LinkedHashMap<>();
        // This is read once, so the whole batch is split against the same connection state.
        boolean remote = remote();

        for (Map.Entry<SettingsModel.Entry, String[]> c : changes.entrySet())
        {
            if (remote && c.getKey().side == SettingsModel.Side.SERVER)
            {
                // Without edit rights the change is dropped.
                // On our own singleplayer world it falls through and is written locally.
                if (serverCanEdit) toServer.put(c.getKey().id, c.getValue());
                // A server-side change made while remote never reaches the local write below,
                // whether it was sent or dropped.
                continue;
            }
            local.put(c.getKey(), c.getValue());
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (!local.isEmpty())
        {
            // The second argument tells the writer whether a world is loaded.
            Set<String> mods = BackportSettings.apply(local, mc.field_71441_e != null);
            BackportCore.LOGGER.info("Settings: saved {} changes to {}", local.size(), mods);
        }
        if (!toServer.isEmpty()) SettingsNetwork.sendChanges(toServer);
    }

    /** Count of entries on all pages that still need a restart, for the banner. */
    public static int waitingForRestart()
    {
        // This is counted fresh on every call, from each entry's current value. The menu banner
        // calls it on every frame it draws.
        int n = 0;
        for (SettingsModel.Page page : SettingsModel.pages())
            for (SettingsModel.Entry e : page.entries)
                if (e.waitsForRestart(e.get())) n++;
        return n;
    }

    /** Puts our factory behind the config button of each family mod that has no real one. */
    @SuppressWarnings("unchecked")
    static void takeOverConfigButtons()
    {
        BiMap<ModContainer, IModGuiFactory> factories;
        try
        {
            factories = (BiMap<ModContainer, IModGuiFactory>)
                    ObfuscationReflectionHelper.getPrivateValue(FMLClientHandler.class,
                            FMLClientHandler.instance(), "guiFactories");
        }
        catch (RuntimeException e)
        {
            // Losing the unified screen is acceptable; a crashed menu is not.
            BackportCore.LOGGER.warn("Settings: cannot reach Forge's config buttons", e);
            return;
        }
        // If the map is absent, nothing is taken over.
        if (factories == null) return;

        for (String modid : BackportSettings.modids())
        {
            ModContainer mc = Loader.instance().getIndexedModList().get(modid);
            // Family mods that are not loaded are skipped.
            if (mc == null) continue;
            IModGuiFactory current = factories.get(mc);
            // Already ours, so repeated calls on every screen opening leave it alone.
            if (current instanceof Factory) continue;
            // DefaultGuiFactory is what a mod without a factory gets: the "no config" button.
            // Keep a real factory where a mod shipped one.
            if (current != null && !(current instanceof DefaultGuiFactory)) continue;
            // Each Factory is a new instance, so forcePut only rebinds this mod's button.
            factories.forcePut(mc, new Factory(modid));
        }
    }

    /** Opens the unified settings screen on the given mod's page. */
    static final class Factory implements IModGuiFactory
    {
        private final String modid;

        Factory(String modid) { this.modid = modid; }

        @Override public void initialize(Minecraft minecraft) { }

        @Override public boolean hasConfigGui() { return true; }

        @Override
        public GuiScreen createConfigGui(GuiScreen parent)
        {
            return new SettingsScreen(parent, modid);
        }

        @Override
        public Set<IModGuiFactory.RuntimeOptionCategoryElement> runtimeGuiCategories()
        {
            // No runtime option categories.
            return null;
        }
    }

    public static final class Events
    {
        @SubscribeEvent
        public void onOpen(GuiOpenEvent event)
        {
            // A null screen is a closing. There are no buttons to take over then.
            if (event.getGui() == null) return;
            // Runs on every screen opening, so mods registered later are covered too.
            takeOverConfigButtons();
        }

        @SubscribeEvent
        public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event)
        {
            // The answer belongs to that server's world.
            serverValues = null;
            serverCanEdit = false;
            // This is also cleared, so a screen opened later does not claim to be asking a server
            // that is gone.
            waitingForServer = false;
        }

        /** The banner on the main and pause menus counting settings that wait for a restart. */
        @SubscribeEvent(priority = EventPriority.LOW)
        public void onDraw(GuiScreenEvent.DrawScreenEvent.Post event)
        {
            GuiScreen gui = event.getGui();
            if (!(gui instanceof GuiMainMenu) && !(gui instanceof GuiIngameMenu)) return;
            int n = waitingForRestart();
            // With no waiting settings, no banner is drawn.
            if (n == 0) return;

            // The singular key is used only for exactly one.
            String text = I18n.func_135052_a(n == 1 ? "backportcore.settings.restart.one"
                    : "backportcore.settings.restart.many", n);
            int y = gui instanceof GuiMainMenu ? 4 : gui.field_146295_m - 14;
            gui.func_73732_a(gui.field_146297_k.field_71466_p, text, gui.field_146294_l / 2, y,
                    SettingsStyle.RESTART);
        }
    }

    /** The display name of a settings area, as its family words it. */
    static String modName(String modid)
    {
        // Display names, never the raw group id.
        if ("backportcore:lookandfeel".equals(modid))
            return I18n.func_135052_a("backportcore.settings.look.page");
        // The two built-in areas come first, then family members, then a loaded mod's own name.
        // Only when all of these fail is the id itself returned.
        if ("backportcore:biomeweights".equals(modid))
            return I18n.func_135052_a("backportcore.settings.biomes.page");

        Family.Member m = Family.get(modid);
        if (m != null) return I18n.func_135052_a(m.nameKey());

        ModContainer mc = Loader.instance().getIndexedModList().get(modid);
        return mc != null ? mc.getName() : modid;
    }
}
