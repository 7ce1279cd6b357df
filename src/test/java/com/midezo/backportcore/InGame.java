package com.midezo.backportcore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import standin.Host;
import standin.Start;

/**
 * Runs a test body inside the game as the start builds it: classes through the coremod's transformers,
 * BackportCore through its whole lifecycle, and one dedicated server (made once per test JVM) whose
 * thread is the test's.
 *
 * <p>A test calls {@code InGame.run(getClass(), "body")}; the static method {@code body} of the same
 * class then runs in the game's class loader, where the helpers below reach the running server.
 */
public final class InGame {
    private static MinecraftServer server;
    private static EntityPlayerMP player;

    private InGame() {}

    /** Runs the named static method of the test class inside the game, rethrowing what it throws. */
    public static void run(Class<?> test, String body) throws Throwable {
        ClassLoader game = Start.prepare();
        Method m = Class.forName(test.getName(), true, game).getDeclaredMethod(body);
        m.setAccessible(true);
        try {
            m.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The running server: the mod started on the server side, the worlds loaded, the server events fired. */
    public static synchronized MinecraftServer server() throws Exception {
        if (server == null) {
            File folder = Files.createTempDirectory("backportcore-game").toFile();
            Host.startMods(Side.SERVER, folder);
            server = new DedicatedServer(new File(folder, "world"));
            server.setServerThread(Thread.currentThread());
            FMLCommonHandler.instance().setMinecraftServerInstance(server, Thread.currentThread());
            Host.startServer(server);
        }
        return server;
    }

    /** Runs the server for this many ticks. */
    public static void tick(int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            server().func_71217_p();
        }
    }

    /** What the console is told when it runs this command. */
    public static String console(String command) throws Exception {
        MinecraftServer s = server();
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true, StandardCharsets.UTF_8));
        try {
            s.func_71187_D().func_71556_a(s, command);
        } finally {
            System.setOut(out);
        }
        return seen.toString(StandardCharsets.UTF_8).trim();
    }

    /** The one player, joined once with op level 4. */
    public static synchronized EntityPlayerMP player() throws Exception {
        if (player == null) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Tester".getBytes(StandardCharsets.UTF_8)), "Tester");
            player = server().func_184103_al().func_148545_a(profile);
            server().func_184103_al().func_152605_a(profile);
            server().func_184103_al().func_72355_a(new NetworkManager(false), player);
        }
        return player;
    }

    /** The chat lines the player is sent while running this command. */
    public static List<String> as(EntityPlayerMP who, String command) throws Exception {
        List<Packet<?>> sent = who.field_71135_a.getSentPackets();
        int before = sent.size();
        server().func_71187_D().func_71556_a(who, command);
        List<String> lines = new ArrayList<>();
        for (Packet<?> p : sent.subList(before, sent.size())) {
            if (p instanceof SPacketChat) {
                lines.add(((SPacketChat) p).func_148915_c().func_150260_c());
            }
        }
        return lines;
    }
}
