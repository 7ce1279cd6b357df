// Stand-in for net.minecraftforge.client.event.MouseEvent (Forge): one LWJGL mouse event in game, cancelable.
package net.minecraftforge.client.event;

import org.lwjgl.input.Mouse;

import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class MouseEvent extends Event {
    /**
     * Only getDwheel and getButton exist in this stub; Forge also has getters for the position,
     * deltas, button state and nanoseconds.
     */
    private final int x;
    private final int y;
    private final int dx;
    private final int dy;
    private final int dwheel;
    private final int button;
    private final boolean buttonstate;
    private final long nanoseconds;

    public MouseEvent() {
        this.x = Mouse.getEventX();
        this.y = Mouse.getEventY();
        this.dx = Mouse.getEventDX();
        this.dy = Mouse.getEventDY();
        this.dwheel = Mouse.getEventDWheel();
        this.button = Mouse.getEventButton();
        this.buttonstate = Mouse.getEventButtonState();
        this.nanoseconds = Mouse.getEventNanoseconds();
    }

    public int getDwheel() {
        return dwheel;
    }

    public int getButton() {
        return button;
    }
}
