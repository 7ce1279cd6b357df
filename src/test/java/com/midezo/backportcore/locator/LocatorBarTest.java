/*
 * Checks that a player subscribed to the locator bar is sent one waypoint for another player 1000
 * blocks away, and that it comes as a direction (Type.ANGLE). LocatorBar's static hooks replace
 * its list of sources with a single fake player and collect the waypoints that arrive. The network
 * registry's local connection is pointed at the receiver's handler for the duration of the test.
 * The subscription runs over one world tick. The finally block clears the connection and both
 * hooks, because they are static and would otherwise reach into later tests.
 */
package com.midezo.backportcore.locator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/** A subscribed player is sent a waypoint for another player; one far away shows as a direction. */
class LocatorBarTest {

    @Test
    void aSubscriberGetsAFarPlayerAsADirection() throws Throwable {
        InGame.run(getClass(), "far");
    }

    static void far() throws Exception {
        EntityPlayerMP receiver = InGame.player();
        // The UUID comes from the name bytes, so the fake player's id is the same on every run and
        // can be compared below.
        FakePlayer source = new FakePlayer(InGame.server().func_71218_a(0),
                new GameProfile(UUID.nameUUIDFromBytes("Far".getBytes(StandardCharsets.UTF_8)), "Far"));
        // The source is moved 1000 blocks along x from the receiver at the same height, far enough
        // that the waypoint is sent as an angle.
        source.func_70107_b(receiver.field_70165_t + 1000, receiver.field_70163_u, receiver.field_70161_v);
        source.field_70173_aa = 20;
        List<LocatorBar.Waypoint> got = new ArrayList<>();
        // Arriving waypoints are added to got, so the assertions can look at them after the tick.
        LocatorBar.onWaypoints = got::addAll;
        // Only the fake player is offered as a source, so the receiver cannot get waypoints for
        // anyone else.
        LocatorBar.testSources = () -> Collections.singletonList(source);
        NetworkRegistry.INSTANCE.setLocalConnection(receiver.field_71135_a, new net.minecraft.network.INetHandler() {});
        try {
            // The subscription is on for exactly one tick, which is when the waypoint is sent.
            LocatorBar.subscribe(true);
            InGame.tick(1);
            LocatorBar.subscribe(false);
        } finally {
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            LocatorBar.testSources = null;
            LocatorBar.onWaypoints = null;
        }
        // Exactly one waypoint shows that it was sent once during the subscribed tick.
        assertEquals(1, got.size());
        assertEquals(source.func_110124_au(), got.get(0).id);
        assertEquals(LocatorBar.Type.ANGLE, got.get(0).type);
    }
}
