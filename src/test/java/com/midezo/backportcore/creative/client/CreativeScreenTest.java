/*
 * Installs the modern tabs with ModernTabs.install inside a live game whose inventory look is
 * older, so the tabs are installed but not active. Through reflection it calls the screen's
 * private hit test at one top-row point. A vanilla tab must be hit there, and the modern colored
 * blocks tab must not.
 */
package com.midezo.backportcore.creative.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.creativetab.CreativeTabs;

/**
 * 1.19.3's tabs install once the creative screen takes P47; while the inventory look is older (as on this server
 * side, with no backport installed) the screen keeps vanilla's tabs in their places and never hits a modern one.
 */
class CreativeScreenTest {

    @Test
    void installedTabsStayOutOfAnOlderLook() throws Throwable {
        InGame.run(getClass(), "topRow");
    }

    static void topRow() throws Exception {
        ModernTabs.install();
        assertTrue(ModernTabs.installed());
        assertFalse(ModernTabs.active(), "no look from 1.19.3 on");
        GuiContainerCreative gui = new GuiContainerCreative(null);
        // The method is private, so it is looked up by its declared name and parameter types and
        // opened with setAccessible before each invoke.
        Method over = GuiContainerCreative.class.getDeclaredMethod("func_147049_a", CreativeTabs.class, int.class, int.class);
        over.setAccessible(true);
        // The second place of the top row (x 30, above the screen).
        assertTrue((Boolean) over.invoke(gui, CreativeTabs.field_78031_c, 30, -20));
        assertFalse((Boolean) over.invoke(gui, ModernTabs.tab(ModernTabs.Def.COLORED_BLOCKS), 30, -20), "the modern tab is hidden");
    }
}
