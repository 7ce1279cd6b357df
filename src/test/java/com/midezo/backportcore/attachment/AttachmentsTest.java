package com.midezo.backportcore.attachment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

/** Another mod's attachment type: a value set on an entity is saved with it and read back. */
class AttachmentsTest {

    @Test
    void aValueSetOnAnEntityIsSavedWithIt() throws Throwable {
        InGame.run(getClass(), "saved");
    }

    static void saved() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        AttachmentType<Long> token = Attachments.register("apitest:token", AttachmentType.ofLong(0L));
        EntityChicken chicken = new EntityChicken(world);
        assertEquals(0L, token.get(chicken));
        token.set(chicken, 42L);
        NBTTagCompound saved = chicken.func_189511_e(new NBTTagCompound());
        EntityChicken loaded = new EntityChicken(world);
        loaded.func_70020_e(saved);
        assertEquals(42L, Attachments.get(loaded, token));
    }
}
