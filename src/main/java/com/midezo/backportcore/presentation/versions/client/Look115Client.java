package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.resources.I18n;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.Display;

/** Client-only 1.15 look: the window title and the debug line without chunk updates. */
@SideOnly(Side.CLIENT)
public final class Look115Client {

    static final String LEGACY_TITLE = "com.midezo.buzzybeesbackport.lookfeel.client.LookAndFeelClient";
    public static volatile String lastTitle;
    public static volatile int debugEdits;

    private String shownTitle;

    private Look115Client() {
    }

    static void init() {
        MinecraftForge.EVENT_BUS.register(new SneakSprintToggles());
        MinecraftForge.EVENT_BUS.register(new Look115Client());
        com.midezo.backportcore.presentation.client.DebugText.add(
            "1.15", "no chunk updates", Look115Client::debugText);
    }

    /** Drop the chunk-update count from left line 1. */
    static void debugText(com.midezo.backportcore.presentation.client.DebugText.Lines lines) {
        // Removes text such as " (12 chunk updates)" or " (1 chunk update)". Other text on the
        // line stays.
        lines.replaceLeft(1, s -> s.replaceFirst(" \\(\\d+ chunk updates?\\)", ""));
        debugEdits++;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Runs only at tick end, for look 1.15.2 or later, and when LegacyCopies.coreRuns reports
        // true for the title class name.
        if (event.phase != TickEvent.Phase.END || !Presentation.isAtLeast("1.15.2")
                || !LegacyCopies.coreRuns(LEGACY_TITLE)) {
            return;
        }
        String title = title(Minecraft.func_71410_x());
        // shownTitle is per instance and starts null, so the first qualifying tick always sets the
        // title.
        if (!title.equals(shownTitle)) {
            shownTitle = title;
            lastTitle = title;
            Display.setTitle(title);
        }
    }

    /** The window title: game version, then the kind of connection when one is open. */
    public static String title(Minecraft mc) {
        // Always starts "Minecraft* 1.12.2". The suffix is added only while the connection's
        // network manager reports a live channel.
        StringBuilder b = new StringBuilder("Minecraft*").append(" ").append("1.12.2");
        NetHandlerPlayClient conn = mc.func_147114_u();
        if (conn != null && conn.func_147298_b().func_150724_d()) {
            b.append(" - ");
            IntegratedServer server = mc.func_71401_C();
            ServerData data = mc.func_147104_D();
            // An integrated server that the checked flag marks as not public counts as
            // singleplayer. A public one falls through to the LAN branch, as do servers whose data
            // passes the LAN check.
            if (server != null && !server.func_71344_c()) {
                b.append(I18n.func_135052_a("title.singleplayer"));
            } else if (mc.func_181540_al()) {
                b.append(I18n.func_135052_a("title.multiplayer.realms"));
            } else if (server != null || data != null && data.func_181041_d()) {
                b.append(I18n.func_135052_a("title.multiplayer.lan"));
            } else {
                b.append(I18n.func_135052_a("title.multiplayer.other"));
            }
        }
        return b.toString();
    }
}
