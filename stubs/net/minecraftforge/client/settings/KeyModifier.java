// Stand-in for net.minecraftforge.client.settings.KeyModifier (Forge): the modifier key a binding needs.
package net.minecraftforge.client.settings;

import org.lwjgl.input.Keyboard;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;

    public boolean isActive() {
        if (this != NONE && !Keyboard.isCreated()) {
            return false;
        }
        switch (this) {
            case CONTROL:
                return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
            case SHIFT:
                return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
            case ALT:
                return Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU);
            default:
                return true;
        }
    }
}
