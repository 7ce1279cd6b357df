/*
 * Runs each check inside the game through InGame.run, which takes the name of a static method of
 * this class. saved registers a long attachment, sets it on a chicken, and reads it back from a
 * second chicken built from the first one's NBT. watched registers an int attachment synced in
 * TRACKING mode, sets it on a distant chunk, and counts the sends AttachmentSync makes once the
 * player is moved there. The player's position is restored afterwards.
 */
package com.midezo.backportcore.attachment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/**
 * Another mod's attachment types: a value set on an entity is saved with it and read back; a tracked value on a chunk
 * is sent to a player who comes to see the chunk.
 */
class AttachmentsTest {

    @Test
    void aValueSetOnAnEntityIsSavedWithIt() throws Throwable {
        InGame.run(getClass(), "saved");
    }

    static void saved() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // Registered under a test id with a default of 0, so an entity that was never given a
        // value reads 0.
        AttachmentType<Long> token = Attachments.register("apitest:token", AttachmentType.ofLong(0L));
        EntityChicken chicken = new EntityChicken(world);
        assertEquals(0L, token.get(chicken));
        token.set(chicken, 42L);
        NBTTagCompound saved = chicken.func_189511_e(new NBTTagCompound());
        EntityChicken loaded = new EntityChicken(world);
        loaded.func_70020_e(saved);
        // Read back through Attachments.get rather than token.get, so both ways of reading are
        // covered.
        assertEquals(42L, Attachments.get(loaded, token));
    }

    @Test
    void aChunksTrackedValueIsSentToAPlayerWhoComesToSeeIt() throws Throwable {
        InGame.run(getClass(), "watched");
    }

    static void watched() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        AttachmentType<Integer> mark = Attachments.register("apitest:chunk_mark", AttachmentType.ofInt(0).sync(SyncMode.TRACKING));
        // The teleport target 6408.5 equals 400 × 16 + 8.5, a point inside the chunk at 400, 400
        // and far from where the player normally stands.
        Chunk far = world.func_72964_e(400, 400);
        Attachments.set(far, mark, 7);
        // Ticks once before counting, so any send caused by the set itself is already included in
        // before.
        InGame.tick(1);
        int before = AttachmentSync.sentCount();
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        player.func_70634_a(6408.5D, 100.0D, 6408.5D);
        try {
            InGame.tick(1);
            // Exactly one more send: the tracked value goes out once, when the player starts
            // watching the chunk.
            assertEquals(before + 1, AttachmentSync.sentCount());
        } finally {
            // Moves the player back and ticks once, so later tests start from the old spot even
            // when the assertion failed.
            player.func_70634_a(x, y, z);
            InGame.tick(1);
        }
    }
}
