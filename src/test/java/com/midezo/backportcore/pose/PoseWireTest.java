/*
 * Round-trips a PosePacket for every Pose with entity id 42 and expects the id and pose back
 * unchanged.
 */
package com.midezo.backportcore.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

/** A pose goes over the wire as its ordinal byte and comes back the same. */
class PoseWireTest {

    @Test
    void everyPoseSurvivesThePacket() {
        for (Pose pose : Pose.values()) {
            ByteBuf buf = Unpooled.buffer();
            new PoseNetwork.PosePacket(42, pose).toBytes(buf);
            // Five bytes are expected: four for the int id and one for the pose's ordinal.
            assertEquals(5, buf.readableBytes());
            PoseNetwork.PosePacket read = new PoseNetwork.PosePacket();
            read.fromBytes(buf);
            assertEquals(42, read.entityId());
            assertEquals(pose, read.pose());
        }
    }
}
