package com.midezo.backportcore.gameevent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.MoverType;
import net.minecraft.entity.passive.EntityChicken;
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
        boolean[] on = {true};
        GameEvents.require("1.19", () -> on[0]);
        List<GameEvent> heard = new ArrayList<>();
        GameEventListener ear = new GameEventListener() {
            public PositionSource position() { return new PositionSource.Block(ground.func_177982_a(3, 0, 0)); }
            public int radius() { return 8; }
            public boolean handle(WorldServer level, GameEvent event, Vec3d pos, GameEventContext context) {
                return heard.add(event);
            }
        };
        GameEvents.add(world, ear);
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(1030.5, ground.func_177956_o(), 1030.5);
        world.func_72838_d(chicken);
        try {
            InGame.tick(1);
            assertFalse(heard.contains(GameEvent.STEP), heard.toString());
            chicken.func_70091_d(MoverType.SELF, 2, -0.1, 0);
            InGame.tick(1);
            assertTrue(heard.contains(GameEvent.STEP));
        } finally {
            on[0] = false;
            GameEvents.remove(world, ear);
            chicken.func_70106_y();
        }
    }
}
