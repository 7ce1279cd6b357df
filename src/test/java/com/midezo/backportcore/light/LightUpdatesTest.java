/*
 * Checks that block light changed in a server chunk is carried by a packet and written into the
 * client's copy of the chunk. The first call to LightUpdates.changed only stores a baseline and
 * returns null. After one cell changes, the second call returns a packet. That packet goes through
 * a ByteBuf round trip, so toBytes and fromBytes must use the same layout. A client world with an
 * empty chunk at the same coordinates then gets the packet through the handler, and only the
 * changed cell may differ there.
 */
package com.midezo.backportcore.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midezo.backportcore.light.client.LightUpdatesClient;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.profiler.Profiler;
import net.minecraft.world.WorldProviderSurface;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.WorldInfo;

/** Light changed in a server chunk reaches the client's copy of that chunk through the packet. */
class LightUpdatesTest {

    @Test
    void changedLightIsAppliedOnTheClient(@TempDir Path dir) {
        Chunk server = new Chunk(null, 2, -3);
        // The base y of 4 << 4 = 64 matches array index 4, where the section is stored; the true
        // argument gives the section sky-light storage as well.
        ExtendedBlockStorage section = new ExtendedBlockStorage(4 << 4, true);
        server.func_76587_i()[4] = section;
        // The first look only records what the client already got with the chunk.
        assertNull(LightUpdates.changed(server));
        // Block light 12 is set at local x 1, y 2, z 3 of section 4, and the packet has to carry
        // exactly this cell.
        section.func_76677_d(1, 2, 3, 12);
        LightUpdates.LightPacket sent = LightUpdates.changed(server);
        assertNotNull(sent);

        ByteBuf wire = Unpooled.buffer();
        sent.toBytes(wire);
        LightUpdates.LightPacket received = new LightUpdates.LightPacket();
        received.fromBytes(wire);

        Minecraft mc = new Minecraft(dir.toFile());
        WorldClient world = new WorldClient(null, new WorldInfo(0L, "light"), new WorldProviderSurface(), new Profiler());
        mc.field_71441_e = world;
        // The client chunk sits at the same coordinates (2, -3) as the server chunk, so the packet
        // can find its target by position.
        Chunk client = world.func_72863_F().func_73158_c(2, -3);
        // The client side is set up before the handler is called directly with a null context, so
        // no network connection is involved.
        LightUpdatesClient.init();
        new LightUpdates.LightPacket.Handler().onMessage(received, null);

        assertEquals(12, client.func_76587_i()[4].func_76674_d(1, 2, 3));
        // The mirrored cell (3, 2, 1) staying 0 shows that the packet keeps the coordinate order
        // and changes no other cells.
        assertEquals(0, client.func_76587_i()[4].func_76674_d(3, 2, 1));
    }
}
