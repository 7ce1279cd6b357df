/*
 * Spawns a chicken 7 blocks along x from the player and hands use-entity packets straight to the
 * player's connection handler. A Seen listener on the Forge event bus records which interactions
 * reach the EntityInteract event. The first packet, sent at the default range, must record
 * nothing; after the range attribute's base is set to 5, the same packet must record the chicken
 * once. The finally block unregisters the listener, restores the base and removes the chicken.
 */
package com.midezo.backportcore.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.client.CPacketUseEntity;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** The server takes an interaction with a mob 7 blocks away only when the player's entity interaction range reaches it. */
public class InteractionRangeTest {

    /** Records the entities players interact with. */
    public static class Seen {
        /**
         * Keeps every target in arrival order, duplicates included, so an exact list comparison
         * catches a doubled event.
         */
        final List<Entity> targets = new ArrayList<>();

        @SubscribeEvent
        public void interact(PlayerInteractEvent.EntityInteract event) {
            targets.add(event.getTarget());
        }
    }

    @Test
    void theRangeAttributeWidensTheServersReach() throws Throwable {
        InGame.run(getClass(), "reach");
    }

    static void reach() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        EntityChicken chicken = new EntityChicken(world);
        // Same height and z as the player, 7 blocks off on x only.
        chicken.func_70107_b(player.field_70165_t + 7, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(chicken);
        Seen seen = new Seen();
        MinecraftForge.EVENT_BUS.register(seen);
        try {
            // Refused at the default range, so Seen must still be empty on the next line.
            player.field_71135_a.func_147340_a(new CPacketUseEntity(chicken, EnumHand.MAIN_HAND));
            assertEquals(0, seen.targets.size());
            // Raises the base of the player's ENTITY_INTERACTION_RANGE to 5; the identical packet
            // sent next must then yield exactly this chicken.
            player.func_110140_aT().func_111151_a(CoreAttributes.ENTITY_INTERACTION_RANGE).func_111128_a(5.0);
            player.field_71135_a.func_147340_a(new CPacketUseEntity(chicken, EnumHand.MAIN_HAND));
            assertEquals(List.of(chicken), seen.targets);
        } finally {
            // Unregisters first so the listener cannot record later tests, then restores base 3
            // and removes the chicken.
            MinecraftForge.EVENT_BUS.unregister(seen);
            player.func_110140_aT().func_111151_a(CoreAttributes.ENTITY_INTERACTION_RANGE).func_111128_a(3.0);
            chicken.func_70106_y();
        }
    }
}
