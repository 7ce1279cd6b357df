// Stand-in for net.minecraftforge.fml.common.gameevent.InputEvent (Forge): fired after a key or mouse input in the game.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {
        public KeyInputEvent() {
        }
    }

    public static class MouseInputEvent extends InputEvent {
        public MouseInputEvent() {
        }
    }
}
