/*
 * Builds the game's class loader through Start.prepare() and reruns a named static test method
 * inside it, so the test code sees the transformed game classes. Inside that loader it lazily
 * starts one dedicated server, whose thread is the calling thread, and joins one player, both
 * cached in statics for the rest of the JVM. Helpers tick that server, run commands as the console
 * or the player and capture what they print or send, restart a separate world on disk, and edit
 * its saved registry. Later helpers call server() first, so the mods and the shared server are
 * always up before they act.
 */
package com.midezo.backportcore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.waterlog.OwnServer;
import com.mojang.authlib.GameProfile;

import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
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
    /**
     * Cached for the JVM; the copy of this class in the game loader holds the live server.
     */
    private static MinecraftServer server;
    private static EntityPlayerMP player;

    private InGame() {}

    /** Runs the named static method of the test class inside the game, rethrowing what it throws. */
    public static void run(Class<?> test, String body) throws Throwable {
        ClassLoader game = Start.prepare();
        // Initialises the class in the game loader, so its static initialisers run there, against
        // the transformed classes.
        Method m = Class.forName(test.getName(), true, game).getDeclaredMethod(body);
        m.setAccessible(true);
        try {
            m.invoke(null);
        } catch (InvocationTargetException e) {
            // Rethrows the body's own exception, so a failed assertion reaches JUnit unwrapped.
            throw e.getCause();
        }
    }

    /** The running server: the mod started on the server side, the worlds loaded, the server events fired. */
    public static synchronized MinecraftServer server() throws Exception {
        // Synchronized lazy start: only the first call creates the folder, starts the mods and
        // starts the server.
        if (server == null) {
            File folder = Files.createTempDirectory("backportcore-game").toFile();
            Host.startMods(Side.SERVER, folder);
            server = new DedicatedServer(new File(folder, "world"));
            // The caller's thread is made the server thread, so later calls from the same test
            // thread count as on-thread.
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
        // Swaps the global System.out for a buffer while the command runs, so only what goes to
        // System.out is returned, trimmed; the finally always restores the old stream, even when
        // the command throws.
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
            // A name-based UUID, so the test player gets the same id in every run.
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Tester".getBytes(StandardCharsets.UTF_8)), "Tester");
            player = server().func_184103_al().func_148545_a(profile);
            server().func_184103_al().func_152605_a(profile);
            // A NetworkManager stands in for a real connection, and packets sent to this player
            // are read back by as().
            server().func_184103_al().func_72355_a(new NetworkManager(false), player);
        }
        return player;
    }

    /** The chat lines the player is sent while running this command. */
    public static List<String> as(EntityPlayerMP who, String command) throws Exception {
        // Records the list's size before the command, so only the packets added while it ran are
        // read; non-chat packets are skipped.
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

    /** A step of a test that may throw. */
    public interface Step<T> {
        void run(T t) throws Exception;
    }

    /**
     * A world of its own: {@code save} changes it in a server that is then stopped, {@code edit} changes the saved
     * folder, and {@code check} looks at it in the next server on the folder.
     */
    public static void restart(Step<WorldServer> save, Step<File> edit, Step<WorldServer> check) throws Exception {
        // Ensures the mods and the shared server are started before the separate servers on the
        // new folder.
        server();
        // A fresh temporary directory per call, so the world starts empty and is never shared with
        // other tests.
        File folder = new File(Files.createTempDirectory("saved").toFile(), "world");
        DedicatedServer first = OwnServer.start(folder);
        save.run(first.func_71218_a(0));
        // The first server is stopped before edit runs, so edit works on the saved files alone.
        OwnServer.stop(first);
        edit.run(folder);
        DedicatedServer second = OwnServer.start(folder);
        try {
            check.run(second.func_71218_a(0));
        } finally {
            // The second server is stopped even when check fails.
            OwnServer.stop(second);
        }
    }

    /** Renames the saved folder's entries of this registry in level.dat's registry snapshot. */
    public static void renameSaved(File folder, String registry, String from, String to) throws Exception {
        // Reads, changes and rewrites the whole compressed level.dat in place.
        File levelDat = new File(folder, "level.dat");
        NBTTagCompound root;
        try (InputStream in = new FileInputStream(levelDat)) {
            root = CompressedStreamTools.func_74796_a(in);
        }
        // Tag type 10 is the NBT compound type, so the list holds compounds whose K entry holds
        // the registered name.
        rename(root.func_74775_l("FML").func_74775_l("Registries").func_74775_l(registry).func_150295_c("ids", 10),
                "K", from, to);
        try (OutputStream out = new FileOutputStream(levelDat)) {
            CompressedStreamTools.func_74799_a(root, out);
        }
    }

    /** Renames the compounds of the list whose {@code key} is {@code from}. */
    public static void rename(NBTTagList list, String key, String from, String to) {
        for (int i = 0; i < list.func_74745_c(); i++) {
            // Only exact matches change; a name with no match leaves the list as it was.
            if (from.equals(list.func_150305_b(i).func_74779_i(key))) list.func_150305_b(i).func_74778_a(key, to);
        }
    }

    /**
     * With a backport of this game version installed, {@code body} gets a horse 4 below its full health beside
     * the player; the horse, the player's held item and the version go afterwards.
     */
    public static void hurtHorse(String version, Step<EntityHorse> body) throws Exception {
        EntityPlayerMP player = player();
        WorldServer world = server().func_71218_a(0);
        // Reads the private VERSIONS map, so that the finally below removes the version only if
        // this call added it.
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        boolean had = versions.containsKey(GameVersion.parse(version));
        Presentation.version(version);
        EntityHorse horse = new EntityHorse(world);
        horse.func_70107_b(player.field_70165_t + 1, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(horse);
        try {
            // The horse is set 4 below its maximum health before the body runs.
            horse.func_70606_j(horse.func_110138_aP() - 4);
            body.run(horse);
        } finally {
            // Cleanup always empties the player's main hand and removes the horse, even when the
            // body throws.
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            horse.func_70106_y();
            if (!had) versions.remove(GameVersion.parse(version));
        }
    }
}
