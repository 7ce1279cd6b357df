/*
 * Runs three scenarios with version 26.4 registered in Presentation: a witch breaking a door, a
 * wither breaking a block after it is hurt, and a chicken eating chorus fruit. Each runs twice,
 * loud and then silent. with26_4 registers the version, nulls SilentSounds.on by reflection, and
 * hooks a world listener that records level event ids and sounds into the shared EVENTS and SOUNDS
 * lists. It undoes all of this in finally. Each pass clears its list just before the action, so
 * only that pass's output is compared against whether the entity is silent.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.block.BlockDoor;
import net.minecraft.entity.Entity;
import net.minecraft.entity.ai.EntityAIBreakDoor;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;
import net.minecraft.world.WorldServer;

/**
 * With a backport of 26.4 installed, a silent entity keeps quiet through the patched calls (P77): a mob breaking a door,
 * the wither breaking blocks (event 1022), a chorus fruit eater's teleport; a loud one is heard.
 */
class SilentSoundsTest {

    @Test
    void aSilentMobBreaksADoorUnheard() throws Throwable {
        InGame.run(getClass(), "door");
    }

    @Test
    void aSilentWitherBreaksBlocksUnheard() throws Throwable {
        InGame.run(getClass(), "wither");
    }

    @Test
    void aSilentChorusFruitEaterTeleportsUnheard() throws Throwable {
        InGame.run(getClass(), "chorus");
    }

    /** The level events and sounds the overworld plays while a body runs with 26.4 installed. */
    private static final List<Integer> EVENTS = new ArrayList<>();
    /**
     * Static and shared by all three scenarios; only the clear calls in each pass empty them.
     */
    private static final List<SoundEvent> SOUNDS = new ArrayList<>();

    /**
     * A scenario body that may throw checked exceptions, which with26_4 lets pass through after
     * its cleanup.
     */
    interface Body {
        void run(WorldServer world) throws Exception;
    }

    private static void with26_4(Body body) throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        // had records whether 26.4 was already registered, so finally removes it only when this
        // helper added it.
        boolean had = versions.containsKey(GameVersion.parse("26.4"));
        Presentation.version("26.4");
        Field on = SilentSounds.class.getDeclaredField("on");
        on.setAccessible(true);
        // on is set to null both before and after the body, so the body never sees a value left
        // from an earlier run, and none from this run stays behind.
        on.set(null, null);
        IWorldEventListener ear = new IWorldEventListener() {
            @Override
            public void func_180439_a(EntityPlayer player, int type, BlockPos pos, int data) {
                EVENTS.add(type);
            }

            @Override
            public void func_184375_a(EntityPlayer player, SoundEvent sound, SoundCategory category, double x, double y, double z,
                    float volume, float pitch) {
                SOUNDS.add(sound);
            }
        };
        // Registered before the body and removed in finally, so no later test records into these
        // lists.
        world.func_72954_a(ear);
        try {
            body.run(world);
        } finally {
            world.func_72848_b(ear);
            if (!had) versions.remove(GameVersion.parse("26.4"));
            on.set(null, null);
        }
    }

    static void door() throws Exception {
        with26_4(world -> {
            for (boolean silent : new boolean[] {false, true}) {
                // The passes use different z (1180, 1184), so the silent pass meets its own fresh
                // door instead of the gap the loud pass left.
                BlockPos at = world.func_175672_r(new BlockPos(1180, 0, silent ? 1184 : 1180));
                BlockPos door = at.func_177968_d();
                world.func_180501_a(door, Blocks.field_180413_ao.func_176223_P(), 2);
                world.func_180501_a(door.func_177984_a(), Blocks.field_180413_ao.func_176223_P()
                        .func_177226_a(BlockDoor.field_176523_O, BlockDoor.EnumDoorHalf.UPPER), 2);
                EntityWitch mob = new EntityWitch(world);
                mob.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, 0.0F, 0.0F);
                mob.field_70123_F = true;
                mob.func_174810_b(silent);
                EntityAIBreakDoor task = new EntityAIBreakDoor(mob);
                // The task must agree to start; otherwise the loop below would do nothing and the
                // door check would fail for an unrelated reason.
                assertTrue(task.func_75250_a());
                task.func_75249_e();
                // Cleared after setup, so placing the door and starting the task don't count
                // toward the events compared.
                EVENTS.clear();
                while (task.func_75253_b()) task.func_75246_d();
                assertTrue(world.func_175623_d(door));
                // Event 1021 must appear only in the loud pass; on failure the message prints the
                // recorded ids.
                assertEquals(!silent, EVENTS.contains(1021), "silent " + silent + ": " + EVENTS);
            }
        });
    }

    static void wither() throws Exception {
        with26_4(world -> {
            for (boolean silent : new boolean[] {false, true}) {
                BlockPos at = world.func_175672_r(new BlockPos(1180, 0, silent ? 1194 : 1190));
                world.func_175656_a(at.func_177974_f(), Blocks.field_150348_b.func_176223_P());
                EntityWither wither = new EntityWither(world);
                wither.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, 0.0F, 0.0F);
                wither.func_174810_b(silent);
                // Unlike the witch, the wither is added to the world, so the ticks below run it.
                world.func_72838_d(wither);
                EVENTS.clear();
                try {
                    // The test relies on a 1-point hit followed by 21 ticks to make the wither
                    // break the stone placed beside it.
                    wither.func_70097_a(DamageSource.field_76369_e, 1.0F);
                    InGame.tick(21);
                    assertTrue(world.func_175623_d(at.func_177974_f()));
                    assertEquals(!silent, EVENTS.contains(1022), "silent " + silent + ": " + EVENTS);
                } finally {
                    // Runs even on failure: the wither is removed, along with item entities for
                    // which func_174818_b(at) is under 16, so drops don't carry into the next
                    // pass.
                    wither.func_70106_y();
                    for (Entity e : world.field_72996_f) if (e instanceof EntityItem && e.func_174818_b(at) < 16) e.func_70106_y();
                }
            }
        });
    }

    static void chorus() throws Exception {
        with26_4(world -> {
            for (boolean silent : new boolean[] {false, true}) {
                BlockPos at = world.func_175672_r(new BlockPos(1180, 0, silent ? 1204 : 1200));
                EntityChicken eater = new EntityChicken(world);
                eater.func_70012_b(at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5, 0.0F, 0.0F);
                eater.func_174810_b(silent);
                SOUNDS.clear();
                // each bite finds a free spot only now and then on the flat world
                for (int i = 0; i < 50 && eater.field_70165_t == at.func_177958_n() + 0.5; i++) {
                    Items.field_185161_cS.func_77654_b(new ItemStack(Items.field_185161_cS), world, eater);
                }
                // Fails if no bite ever moved the chicken, so a missing sound is never blamed on a
                // teleport that did not happen.
                assertNotEquals(at.func_177958_n() + 0.5, eater.field_70165_t);
                // Any sound at all counts as heard: the loud pass needs at least one and the
                // silent pass needs none.
                assertEquals(!silent, !SOUNDS.isEmpty(), "silent " + silent + ": " + SOUNDS);
            }
        });
    }
}
