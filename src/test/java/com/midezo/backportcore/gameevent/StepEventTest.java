/*
 * Tests game-event delivery in a live game. Each test turns on the 1.19 requirement with
 * GameEvents.require, backed by a flag it clears afterwards, and adds a recording listener to the
 * world. It then acts, ticks once and inspects what was heard. The step test expects STEP only
 * after a chicken moves, and the boat test replays a right click on a block with a boat and
 * expects exactly one ENTITY_PLACE.
 */
package com.midezo.backportcore.gameevent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.boat.BoatWood;
import com.midezo.backportcore.boat.EntityWoodBoat;
import com.midezo.backportcore.boat.ItemWoodBoat;

import net.minecraft.entity.MoverType;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

/** While a feature needs game events, a mob walking on the ground is heard by a listener in range. */
class StepEventTest {

    @Test
    void aListenerHearsAMobStep() throws Throwable {
        InGame.run(getClass(), "step");
    }

    static void step() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = world.func_175672_r(new BlockPos(1030, 0, 1030));
        // A one-element array lets the lambda given to require read a flag that the finally block
        // later sets to false, turning the requirement off.
        boolean[] on = {true};
        GameEvents.require("1.19", () -> on[0]);
        List<GameEvent> heard = new ArrayList<>();
        GameEventListener ear = ear(ground.func_177982_a(3, 0, 0), heard);
        GameEvents.add(world, ear);
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(1030.5, ground.func_177956_o(), 1030.5);
        world.func_72838_d(chicken);
        try {
            InGame.tick(1);
            // One tick with no move must not yield a step, so a freshly spawned, idle chicken is
            // not counted as walking.
            assertFalse(heard.contains(GameEvent.STEP), heard.toString());
            // The move is 2 along x with a slight downward part, toward the listener placed 3
            // blocks east within its radius of 8.
            chicken.func_70091_d(MoverType.SELF, 2, -0.1, 0);
            InGame.tick(1);
            assertTrue(heard.contains(GameEvent.STEP));
        } finally {
            on[0] = false;
            GameEvents.remove(world, ear);
            chicken.func_70106_y();
        }
    }

    @Test
    void aBoatPlacedByClickingABlockIsOnePlacement() throws Throwable {
        InGame.run(getClass(), "boat");
    }

    static void boat() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        BlockPos feet = world.func_175672_r(new BlockPos(1040, 0, 1040));
        player.func_70634_a(1040.5, feet.func_177956_o(), 1040.5);
        boolean[] on = {true};
        GameEvents.require("1.19", () -> on[0]);
        List<GameEvent> heard = new ArrayList<>();
        GameEventListener ear = ear(feet, heard);
        GameEvents.add(world, ear);
        ItemStack item = new ItemStack(new ItemWoodBoat(BoatWood.get("oak"), false));
        player.func_184611_a(EnumHand.MAIN_HAND, item);
        float pitch = player.field_70125_A;
        // A pitch of 90 looks straight down, at the block below the feet that the first call
        // clicks.
        player.field_70125_A = 90.0F;
        try {
            // As the game sends a right click on a block with a boat: the block use, then the item use.
            player.field_71134_c.func_187251_a(player, world, item, EnumHand.MAIN_HAND, feet.func_177977_b(), EnumFacing.UP,
                    0.5F, 1.0F, 0.5F);
            player.field_71134_c.func_187250_a(player, world, item, EnumHand.MAIN_HAND);
            InGame.tick(1);
            // Both the block use and the item use could place a boat, but the count of
            // ENTITY_PLACE events must still be one.
            assertEquals(1, Collections.frequency(heard, GameEvent.ENTITY_PLACE), heard.toString());
        } finally {
            on[0] = false;
            GameEvents.remove(world, ear);
            player.field_70125_A = pitch;
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            // Any boat either call spawned within 3 of the player is removed before the player is
            // moved back to the saved position.
            for (EntityWoodBoat b : world.func_72872_a(EntityWoodBoat.class, player.func_174813_aQ().func_186662_g(3.0D))) b.func_70106_y();
            player.func_70634_a(x, y, z);
        }
    }

    /** A listener at {@code at}, radius 8, that records each event it hears in {@code heard}. */
    private static GameEventListener ear(BlockPos at, List<GameEvent> heard) {
        // handle returns the result of adding to the list, which for an ArrayList is always true.
        return new GameEventListener() {
            public PositionSource position() { return new PositionSource.Block(at); }
            public int radius() { return 8; }
            public boolean handle(WorldServer level, GameEvent event, Vec3d pos, GameEventContext context) {
                return heard.add(event);
            }
        };
    }
}
