/*
 * Starts a second JVM with the same Java and class path, whose main() loads this class again
 * through Start.prepare() and calls probe() in that loader. probe() starts the mods on the client
 * side and runs the client on the main thread, while a separate thread plays through a fixed
 * series of steps. Each step sends an action and then polls client state on the client thread
 * until it shows the expected result. The parent test passes only if the child exits with 0 within
 * 120 seconds and printed the success line.
 */
package com.midezo.backportcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.client.ChatSuggestions;
import com.midezo.backportcore.presentation.client.WorldLoadingScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.inventory.GuiFurnace;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import standin.ClientHost;
import standin.Host;
import standin.Start;

/**
 * The client start (headless, a 1.14 backport installed), in its own JVM: the world loads behind the loading screen,
 * and what the integrated server does for its player reaches the client's jobs.
 */
class ClientStartTest {

    @Test
    void theClientSeesWhatTheServerDoesForItsPlayer() throws Exception {
        File folder = Files.createTempDirectory("backportcore-client").toFile();
        // The headless property and the temporary folder, which reaches probe() as args[0], are
        // passed to the child; stderr is merged so the output string carries stack traces as well.
        Process game = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dstandin.headless=true",
                "-cp", System.getProperty("java.class.path"), ClientStartTest.class.getName(), folder.getPath())
                .redirectErrorStream(true).start();
        // Reads until the child closes its output, which happens as it exits, so the child never
        // blocks on a full pipe while the parent waits.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue(), out);
        // The line is printed only when play() returns normally, and a failure inside play() still
        // ends with exit 0, so this check is what catches a failed step.
        assertTrue(out.contains("client probe: all checked"), out);
    }

    /** The other JVM: the start's class loader, then {@link #probe} inside it (standard input stays open). */
    public static void main(String[] args) throws Exception {
        ClassLoader game = Start.prepare();
        // Loading through the game loader gives a separate copy of this class, so mc and the
        // helpers below belong to that copy and not to the one JUnit loaded.
        java.lang.reflect.Method probe = Class.forName(ClientStartTest.class.getName(), true, game).getDeclaredMethod("probe", String.class);
        // probe() is package-private, and the reflective call comes from this class's other copy.
        probe.setAccessible(true);
        probe.invoke(null, args[0]);
        System.exit(0);
    }

    /**
     * Set once by probe() and then read by the player thread; every read of client state goes
     * through client(), so it happens on the client's own thread.
     */
    private static Minecraft mc;

    static void probe(String folder) throws Exception {
        Presentation.version("1.14");
        Host.startMods(Side.CLIENT, new File(folder));
        mc = Minecraft.func_71410_x();
        Thread player = new Thread(() -> {
            try {
                play();
                System.out.println("client probe: all checked");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Runs after play() whether it succeeded or not, by queueing func_71400_g on the
            // client; without it the client loop that ClientHost.run drives below is not stopped
            // from this thread.
            mc.func_152344_a(mc::func_71400_g);
        });
        player.start();
        // Blocks this thread in the client, while the player thread above drives the test through
        // client() calls.
        ClientHost.run(new File(folder));
    }

    /** The player's part, each result read on the client. */
    private static void play() throws Exception {
        until(() -> mc.field_71439_g != null && mc.field_71462_r == null, "in the world");
        check(WorldLoadingScreen.frames > 0, "the loading screen drew while the world loaded");
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // The integrated server's first player is taken as the player under test.
        EntityPlayerMP sp = server.func_184103_al().func_181057_v().get(0);

        client(() -> mc.field_71439_g.func_71165_d("/swing @s offhand"));
        until(() -> mc.field_71439_g.field_184622_au == EnumHand.OFF_HAND, "the player's own arm swings");

        client(() -> mc.func_147108_a(new GuiChat("/gam")));
        client(() -> ChatSuggestions.INSTANCE.keyForTest(Keyboard.KEY_TAB, false));
        until(() -> {
            // Rendering a tick on each poll lets the suggestion list pick up the completions the
            // server sent back.
            mc.runRenderTick(1.0F, 0, 0);
            return ChatSuggestions.INSTANCE.shownForTest().contains("gamerule");
        }, "the server's completions are shown");
        client(() -> mc.func_147108_a(null));

        BlockPos feet = client(() -> new BlockPos(mc.field_71439_g));
        // The two block states are compared by identity, so the client must hold the very state
        // object the server uses.
        check(client(() -> mc.field_71441_e.func_180495_p(feet.func_177977_b())) == sp.field_70170_p.func_180495_p(feet.func_177977_b()),
                "the ground under the player");
        // Spawned on the server thread; get() waits until the spawn has run and returns the
        // server's entity, whose id the client is then polled for.
        EntityChicken chicken = server.func_175586_a(() -> {
            EntityChicken c = new EntityChicken(sp.field_70170_p);
            c.func_70012_b(sp.field_70165_t + 3, sp.field_70163_u, sp.field_70161_v, 0.0F, 0.0F);
            sp.field_70170_p.func_72838_d(c);
            return c;
        }).get();
        until(() -> mc.field_71441_e.func_73045_a(chicken.func_145782_y()) instanceof EntityChicken, "the chicken near");
        // The expected furnace position must be the same block that the command's ~2 ~ ~ names
        // from the player's feet.
        BlockPos at = feet.func_177965_g(2);
        client(() -> mc.field_71439_g.func_71165_d("/setblock ~2 ~ ~ furnace"));
        until(() -> mc.field_71441_e.func_180495_p(at).func_177230_c() == Blocks.field_150460_al, "the furnace set");

        // Uses the block at 'at' from the top face with an empty hand on the server thread; the
        // wait then needs the server to open the furnace's screen on the client.
        server.func_175586_a(() -> sp.field_71134_c.func_187251_a(sp, sp.field_70170_p, ItemStack.field_190927_a, EnumHand.MAIN_HAND, at,
                EnumFacing.UP, 0.5F, 1.0F, 0.5F)).get();
        until(() -> mc.field_71462_r instanceof GuiFurnace, "the furnace's screen");

        client(() -> mc.field_71439_g.func_71165_d("/gamemode creative"));
        until(() -> mc.field_71439_g.func_184812_l_() && mc.field_71439_g.field_71075_bZ.field_75101_c, "the player in creative, may fly");
    }

    private static <T> T client(Callable<T> call) throws Exception {
        // Runs the call on the client thread and waits at most 60 seconds, so a stuck client fails
        // the step with a timeout instead of hanging.
        return mc.func_152343_a(call).get(60, TimeUnit.SECONDS);
    }

    private static void client(Runnable run) throws Exception {
        mc.func_152344_a(run).get(60, TimeUnit.SECONDS);
    }

    private static void until(Callable<Boolean> done, String what) throws Exception {
        // Polls every 50 ms for up to 30 seconds, evaluating the condition on the client thread;
        // the deadline is checked only after a false result, so the condition is always tried at
        // least once before the named step fails.
        for (long end = System.currentTimeMillis() + 30_000L; !client(done); Thread.sleep(50L)) {
            check(System.currentTimeMillis() < end, what);
        }
    }

    private static void check(boolean ok, String what) {
        if (!ok) throw new AssertionError("client probe failed: " + what);
    }
}
