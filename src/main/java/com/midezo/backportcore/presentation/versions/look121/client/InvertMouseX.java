/*
 * Each client tick start installs Helper in place of the game's mouse helper, and Helper forwards
 * every overridden call to the helper it replaced, copying that helper's fresh deltas into its own
 * fields.
 */
package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.presentation.versions.Look121;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MouseHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Inverted mouse look on the horizontal axis. The {@link MouseHelper}
 * instance is swapped for a wrapper that negates only {@code deltaX} while
 * the option is on.
 */
@SideOnly(Side.CLIENT)
public final class InvertMouseX {
    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // The instanceof check stops later ticks from wrapping the wrapper again; a null helper is
        // skipped until a later tick finds one.
        if (event.phase == TickEvent.Phase.START && mc.field_71417_B != null &&
                !(mc.field_71417_B instanceof Helper)) mc.field_71417_B = new Helper(mc.field_71417_B);
    }

    public static final class Helper extends MouseHelper {
        /**
         * The replaced helper still does the real reading; this class only copies and adjusts its
         * values.
         */
        private final MouseHelper wrapped;

        Helper(MouseHelper wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void func_74372_a() {
            wrapped.func_74372_a();
        }

        @Override
        public void func_74373_b() {
            wrapped.func_74373_b();
        }

        @Override
        public void func_74374_c() {
            // The wrapped helper must update first, since the lines below copy its newly read
            // deltas.
            wrapped.func_74374_c();
            // Reading the option on each update means a toggle applies from the next movement
            // without rewrapping; for example a wrapped delta of 5 becomes -5 while the option is
            // shown and on.
            field_74377_a = Look121.INVERT_MOUSE_X.isShown() &&
                    Look121.INVERT_MOUSE_X.get() ? -wrapped.field_74377_a : wrapped.field_74377_a;
            field_74375_b = wrapped.field_74375_b;
        }
    }
}
