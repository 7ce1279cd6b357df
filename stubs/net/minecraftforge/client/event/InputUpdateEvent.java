// Stand-in for net.minecraftforge.client.event.InputUpdateEvent (Forge): the local player's movement input was read.
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovementInput;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class InputUpdateEvent extends PlayerEvent {
    private final MovementInput movementInput;

    public InputUpdateEvent(EntityPlayer player, MovementInput movementInput) {
        super(player);
        this.movementInput = movementInput;
    }

    public MovementInput getMovementInput() {
        return movementInput;
    }
}
