// Stand-in for net.minecraftforge.client.settings.KeyConflictContext (Forge): the standard contexts (anywhere, in a screen, in game).
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return true;
        }
    },
    GUI {
        @Override
        public boolean isActive() {
            Minecraft mc = Minecraft.func_71410_x();
            // A null Minecraft counts as no open screen here; Forge reads the screen with no such
            // check.
            return mc != null && mc.field_71462_r != null;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return this == other;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            return !GUI.isActive();
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return this == other;
        }
    }
}
