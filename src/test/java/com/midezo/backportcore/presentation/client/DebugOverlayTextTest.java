/*
 * Draws one hud frame with F3 on in a client Minecraft, with DebugText.Events registered and a
 * 1.21.11 look requested. It records the left column as the last listener sees it. The side, the
 * requested looks and both bus registrations are global, so the finally block undoes each one.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One hud frame with F3 open: the mod's Text handler arranges the F3 columns the hud built. */
class DebugOverlayTextTest {

    @TempDir
    Path dir;

    /**
     * Filled by seen during the render and read by the assertion.
     */
    private final List<String> left = new ArrayList<>();

    /**
     * LOWEST priority with receiveCanceled makes this run after the mod's handler, even if that
     * handler cancels the event, so the final column is recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void seen(RenderGameOverlayEvent.Text event) {
        left.addAll(event.getLeft());
    }

    @Test
    void f3ColumnsReachTheDebugScreen() {
        Side side = FMLCommonHandler.instance().getSide();
        // The side is switched to CLIENT before the handler is made or the hud is drawn, and the
        // previous side is kept so it can be restored.
        FMLCommonHandler.instance().setSide(Side.CLIENT);
        Presentation.requestLook("1.21.11");
        Object handler = new DebugText.Events();
        MinecraftForge.EVENT_BUS.register(handler);
        MinecraftForge.EVENT_BUS.register(this);
        try {
            Minecraft mc = new Minecraft(dir.toFile());
            mc.field_71474_y.field_74330_P = true;
            mc.field_71456_v.func_175180_a(0.0F);
            // The edit hint must be the last left line, so the handler has to append it after
            // everything else.
            assertTrue(!left.isEmpty() && left.get(left.size() - 1).startsWith("To edit: press ["), left.toString());
        } finally {
            // Unregistered in the reverse order of registration.
            MinecraftForge.EVENT_BUS.unregister(this);
            MinecraftForge.EVENT_BUS.unregister(handler);
            Presentation.clearRequestedLooksForTests();
            FMLCommonHandler.instance().setSide(side);
        }
    }
}
