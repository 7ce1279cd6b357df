// Stand-in for net.minecraftforge.client.event.FOVUpdateEvent (Forge): the player's field of view factor, replaceable.
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class FOVUpdateEvent extends Event {
    /**
     * Forge's getEntity and getFov are absent in this stub; only newfov can be read.
     */
    private final EntityPlayer entity;
    private final float fov;
    private float newfov;

    public FOVUpdateEvent(EntityPlayer entity, float fov) {
        this.entity = entity;
        this.fov = fov;
        this.newfov = fov;
    }

    public float getNewfov() {
        return newfov;
    }

    public void setNewfov(float newfov) {
        this.newfov = newfov;
    }
}
