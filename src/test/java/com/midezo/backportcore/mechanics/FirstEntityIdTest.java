/*
 * The JUnit test starts a child JVM from the same runtime and classpath, with this class as its
 * main class. The child runs the in-game check and exits with 0. Any assertion failure in the
 * child gives a nonzero exit or a timeout, and the child's output goes into the parent's failure
 * message. The in-game check reads Entity's static counter by reflection, registers a handler that
 * records every id given at construction, and creates the player.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * In a fresh game the server start moves the entity counter past 0, so the first entity numbered (here the first player)
 * gets 1. The counter lives as long as the JVM, so the game runs in a JVM of its own.
 */
class FirstEntityIdTest {

    @Test
    void theFirstEntityIsNumberedOne() throws Exception {
        Process game = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), FirstEntityIdTest.class.getName())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot hold up the child while the
        // parent waits.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        // The child's combined output is the message, so a failure inside it can be seen in the
        // parent.
        assertEquals(0, game.exitValue(), out);
    }

    public static void main(String[] args) throws Throwable {
        InGame.run(FirstEntityIdTest.class, "first");
        // The explicit exit ends the child even if game threads are still running; when first
        // throws, this line is never reached.
        System.exit(0);
    }

    /**
     * Static because the event handler is static; the ids are kept in the order entities were
     * constructed.
     */
    private static final List<Integer> IDS = new ArrayList<>();

    @SubscribeEvent
    public static void numbered(EntityEvent.EntityConstructing event) {
        IDS.add(event.getEntity().func_145782_y());
    }

    static void first() throws Exception {
        // The counter is a private static field of Entity, so it is read by reflection; 0 shows no
        // entity was created before the game started.
        Field next = Entity.class.getDeclaredField("field_70152_a");
        next.setAccessible(true);
        assertEquals(0, next.getInt(null), "an entity was numbered before the game started");
        // The handler is registered before the player exists, so the player's id is the first one
        // recorded.
        MinecraftForge.EVENT_BUS.register(FirstEntityIdTest.class);
        InGame.player();
        // The first recorded id is 1, because the server start moved the counter off 0.
        assertEquals(1, (int) IDS.get(0), "ids given: " + IDS);
    }
}
