/*
 * Covers three routes for rule and difficulty changes, each run in a live game through InGame.run.
 * Two tests start a second DedicatedServer in a temporary directory after telling NewWorldRules or
 * NewWorldDifficulty what to expect for that world name. They then point DimensionManager back at
 * the shared server's worlds and folder. The editor test sends a rule map through GameRulesNetwork
 * over the player's local connection and checks the rule one tick later.
 */
package com.midezo.backportcore.gamerules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/** Rules and difficulty chosen for a new world reach it; the rule editor's packet changes the running world's rules. */
class GameRulesTest {

    @Test
    void aNewWorldStartsWithTheChosenRules() throws Throwable {
        InGame.run(getClass(), "newWorld");
    }

    @Test
    void theEditorPacketSetsRulesForAnOp() throws Throwable {
        InGame.run(getClass(), "editor");
    }

    static void newWorld() throws Exception {
        InGame.server();
        Map<String, String> chosen = new LinkedHashMap<>();
        chosen.put("doDaylightCycle", "false");
        chosen.put("randomTickSpeed", "7");
        // Of the three chosen entries only two are expected to be applied, so lastApplied of 2
        // shows that randomTickSpeed2 is not set.
        chosen.put("randomTickSpeed2", "7");
        // The expectation is keyed by world name, matching the folder name the new server is
        // given.
        NewWorldRules.expect("chosen", chosen);
        File dir = Files.createTempDirectory("backportcore-rules").toFile();
        MinecraftServer fresh = new DedicatedServer(new File(dir, "chosen"));
        fresh.func_71197_b();
        // Only one server runs in a game: the shared one's worlds stay the loaded ones.
        for (WorldServer w : InGame.server().field_71305_c) DimensionManager.setWorld(w.field_73011_w.getDimension(), w);
        DimensionManager.setCurrentSaveRootDirectory(InGame.server().getWorldFolder());
        GameRules rules = fresh.func_71218_a(0).func_82736_K();
        assertEquals("false", rules.func_82767_a("doDaylightCycle"));
        assertEquals("7", rules.func_82767_a("randomTickSpeed"));
        assertEquals(2, NewWorldRules.lastApplied);
    }

    @Test
    void aNewWorldTakesTheChosenDifficultyOnItsFirstTick() throws Throwable {
        InGame.run(getClass(), "difficulty");
    }

    static void difficulty() throws Exception {
        MinecraftServer shared = InGame.server();
        NewWorldDifficulty.expect("hardworld", EnumDifficulty.HARD);
        MinecraftServer fresh = new DedicatedServer(new File(Files.createTempDirectory("backportcore-difficulty").toFile(), "hardworld"));
        fresh.func_71197_b();
        for (WorldServer w : shared.field_71305_c) DimensionManager.setWorld(w.field_73011_w.getDimension(), w);
        DimensionManager.setCurrentSaveRootDirectory(shared.getWorldFolder());
        // The tick runs with the fresh server registered as FML's server, and the finally block
        // puts the shared one back even if the tick throws.
        FMLCommonHandler.instance().setMinecraftServerInstance(fresh, Thread.currentThread());
        try {
            fresh.func_71217_p();
        } finally {
            FMLCommonHandler.instance().setMinecraftServerInstance(shared, Thread.currentThread());
        }
        assertEquals(EnumDifficulty.HARD, fresh.func_71218_a(0).func_175659_aa());
        assertEquals(EnumDifficulty.HARD, NewWorldDifficulty.lastApplied);
    }

    static void editor() throws Exception {
        EntityPlayerMP player = InGame.player();
        GameRules rules = InGame.server().func_71218_a(0).func_82736_K();
        Map<String, String> changed = new LinkedHashMap<>();
        changed.put("doMobLoot", "false");
        // The send goes through the player's connection set as the local one for this call, and
        // the finally block clears it again.
        NetworkRegistry.INSTANCE.setLocalConnection(player.field_71135_a, null);
        try {
            GameRulesNetwork.send(changed);
        } finally {
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
        }
        // One tick lets the server handle the packet before the rule is read, and afterwards the
        // rule is set back to true.
        InGame.tick(1);
        assertEquals("false", rules.func_82767_a("doMobLoot"));
        rules.func_82764_b("doMobLoot", "true");
    }
}
