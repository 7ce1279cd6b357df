// Stand-in for net.minecraft.server.MinecraftServer (net.minecraft): the game server (worlds, players, commands, ticks, scheduled tasks).
package net.minecraft.server;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.advancements.AdvancementManager;
import net.minecraft.advancements.FunctionManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.entity.Entity;
import net.minecraft.profiler.Profiler;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

public abstract class MinecraftServer implements ICommandSender, Runnable, IThreadListener {
    /** The loaded worlds: overworld (0), nether (-1), end (1). */
    public WorldServer[] field_71305_c = new WorldServer[0];
    /** Nanoseconds each of the last 100 ticks took. */
    public final long[] field_71311_j = new long[100];
    public final Profiler field_71304_b = new Profiler();
    protected final Queue<FutureTask<?>> field_175589_i = new ConcurrentLinkedQueue<>();
    private final File dataDirectory;
    private final String folderName;
    private final ServerCommandManager commandManager;
    private final Scoreboard scoreboard = new Scoreboard();
    private final AdvancementManager advancementManager;
    private final FunctionManager functionManager;
    private PlayerList playerList;
    private int tickCounter;
    private volatile boolean serverRunning = true;
    private boolean serverStopped;
    private Thread serverThread;
    private String motd = "A Minecraft Server";
    private GameType gameType = GameType.SURVIVAL;
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;

    /**
     * @param dataDirectory the folder that holds the world folder (and server.properties)
     * @param folderName the world folder's name inside it
     */
    protected MinecraftServer(File dataDirectory, String folderName) {
        this.dataDirectory = dataDirectory;
        this.folderName = folderName;
        this.commandManager = new ServerCommandManager(this);
        this.advancementManager = new AdvancementManager(new File(new File(dataDirectory, folderName), "data/advancements"));
        this.functionManager = new FunctionManager(new File(new File(dataDirectory, folderName), "data/functions"), this);
        this.playerList = new PlayerList(this);
        this.serverThread = Thread.currentThread();
    }

    // ---- worlds

    /**
     * Loads the overworld, nether and end of the world folder (dims 0, -1, 1), with the given seed
     * when the save has none.
     */
    public void loadWorlds(long seed) {
        // A saved level.dat wins: the world keeps its seed, time, rules and spawn.
        WorldInfo saved = net.minecraft.world.storage.SaveHandler.of(getWorldFolder()).func_75757_d();
        WorldInfo info = saved != null ? saved : new WorldInfo(seed, folderName);
        // Forge: names of the saved registry snapshot that are missing now go through RegistryEvent.MissingMappings.
        if (info.fmlSnapshot != null) info.movedIds = net.minecraftforge.registries.GameData.injectSnapshot(info.fmlSnapshot);
        int[] dims = {0, -1, 1};
        WorldServer[] worlds = new WorldServer[dims.length];
        for (int i = 0; i < dims.length; i++) {
            worlds[i] = (WorldServer) new WorldServer(this, null, info, dims[i], field_71304_b).func_175643_b();
        }
        this.field_71305_c = worlds;
        net.minecraftforge.common.DimensionManager.setCurrentSaveRootDirectory(getWorldFolder());
        for (WorldServer world : worlds) net.minecraftforge.common.DimensionManager.setWorld(world.field_73011_w.getDimension(), world);
        for (WorldServer world : worlds) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.WorldEvent.Load(world));
    }

    /** init: loads the worlds (and whatever else the server needs) before it runs. */
    public abstract boolean func_71197_b();

    /** stopServer: logs the players out, saves the worlds, then unloads them. */
    public void func_71260_j() {
        for (net.minecraft.entity.player.EntityPlayerMP player : new java.util.ArrayList<>(playerList.func_181057_v())) {
            playerList.func_72367_e(player);
        }
        for (WorldServer world : field_71305_c) {
            if (world != null) world.func_73044_a(true, null);
        }
        for (WorldServer world : field_71305_c) {
            if (world != null) {
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.WorldEvent.Unload(world));
                world.func_73041_k();
                net.minecraftforge.common.DimensionManager.setWorld(world.field_73011_w.getDimension(), null);
            }
        }
    }

    /** getWorldName: the level name saved in the overworld's info. */
    public String func_71221_J() {
        return field_71305_c.length > 0 && field_71305_c[0] != null ? field_71305_c[0].func_72912_H().func_76065_j() : folderName;
    }

    /** getWorld by dimension id; unknown dimensions give the overworld. */
    public WorldServer func_71218_a(int dimension) {
        // The Forge server instead initializes and loads an unknown dimension rather than falling
        // back to the overworld.
        for (WorldServer world : field_71305_c) {
            if (world != null && world.field_73011_w.getDimension() == dimension) {
                return world;
            }
        }
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

    public File func_71238_n() {
        return dataDirectory;
    }

    public String func_71270_I() {
        return folderName;
    }

    /** The world folder (its worlds' save handler works in it). */
    public File getWorldFolder() {
        return new File(dataDirectory, folderName);
    }

    // ---- ticking

    /**
     * tick: one server tick. Runs the scheduled tasks, posts ServerTickEvent START, ticks each world between
     * its WorldTickEvent START and END, posts ServerTickEvent END, and records the time it took.
     */
    public void func_71217_p() {
        long start = System.nanoTime();
        ++tickCounter;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // No autosave here; the game's tick also saves all worlds every 900 ticks.
        func_71190_q();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        field_71311_j[tickCounter % 100] = System.nanoTime() - start;
    }

    /** updateTimeLightAndEntities: the scheduled tasks, the functions, then every world. */
    public void func_71190_q() {
        FutureTask<?> task;
        while ((task = field_175589_i.poll()) != null) {
            task.run();
        }
        functionManager.func_73660_a();
        // After this loop the game also sends time updates, ticks entity trackers and unloads idle
        // dimensions; none of that happens here.
        for (WorldServer world : field_71305_c) {
            if (world == null) {
                continue;
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
            world.func_72835_b();
            world.func_72939_s();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        }
    }

    /**
     * The server loop: catches up in 50 ms ticks (one tick at once while every player sleeps), then
     * sleeps for the rest of the slot, until initiateShutdown. (The coremod's tick-rate patch looks for
     * this shape: four 50L constants and two tick calls.)
     */
    @Override
    public void run() {
        // Unlike the game's run, this neither calls func_71197_b first nor stops the server when
        // the loop ends.
        serverThread = Thread.currentThread();
        field_71296_Q = true;
        long last = System.currentTimeMillis();
        long behind = 0L;
        try {
            while (serverRunning) {
                long now = System.currentTimeMillis();
                long passed = now - last;
                // Here every such gap is printed and capped at 2000 ms; the game logs at most once
                // per 15 s and caps only then.
                if (passed > 2000L) {
                    System.out.println("Can't keep up! Did the system time change, or is the server overloaded? Running "
                            + passed + "ms behind, skipping " + passed / 50L + " tick(s)");
                    passed = 2000L;
                }
                if (passed < 0L) {
                    passed = 0L;
                }
                behind += passed;
                last = now;
                if (allPlayersAsleep()) {
                    func_71217_p();
                    behind = 0L;
                } else {
                    while (behind > 50L) {
                        behind -= 50L;
                        func_71217_p();
                    }
                }
                Thread.sleep(Math.max(1L, 50L - behind));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            serverStopped = true;
        }
    }

    private boolean allPlayersAsleep() {
        WorldServer overworld = field_71305_c.length > 0 ? field_71305_c[0] : null;
        if (overworld == null || overworld.field_73010_i.isEmpty()) {
            return false;
        }
        // A world where all players are spectators counts as asleep here; the game needs at least
        // one sleeping player.
        for (net.minecraft.entity.player.EntityPlayer player : overworld.field_73010_i) {
            if (!player.func_175149_v() && !player.func_71026_bH()) {
                return false;
            }
        }
        return true;
    }

    public int func_71259_af() {
        return tickCounter;
    }

    public boolean func_71278_l() {
        return serverRunning;
    }

    /** Set once run() has started its tick loop. */
    private volatile boolean field_71296_Q;

    /** serverIsInRunLoop */
    public boolean func_71200_ad() {
        return field_71296_Q;
    }

    public void func_71263_m() {
        this.serverRunning = false;
    }

    public boolean func_71241_aa() {
        return serverStopped;
    }

    public void setServerThread(Thread thread) {
        this.serverThread = thread;
    }

    // ---- scheduled tasks (IThreadListener)

    @Override
    public ListenableFuture<Object> func_152344_a(Runnable runnable) {
        return func_175586_a(Executors.callable(runnable));
    }

    public <V> ListenableFuture<V> func_175586_a(Callable<V> callable) {
        // The game also runs the callable at once when the server has stopped; here other threads
        // still queue it, and only a later tick would run it.
        if (!func_152345_ab()) {
            ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
            field_175589_i.add(task);
            return task;
        }
        ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
        task.run();
        return task;
    }

    @Override
    public boolean func_152345_ab() {
        return Thread.currentThread() == serverThread;
    }

    // ---- managers

    public PlayerList func_184103_al() {
        return playerList;
    }

    public ServerCommandManager func_71187_D() {
        return commandManager;
    }

    public AdvancementManager func_191949_aK() {
        return advancementManager;
    }

    /** reload: the advancements and functions from the world folder. */
    public void func_193031_aM() {
        advancementManager.func_192779_a();
        functionManager.func_193059_f();
    }

    /** The server's scoreboard (teams). */
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String[] func_71213_z() {
        return playerList.func_72369_d();
    }

    // ---- settings

    public abstract boolean func_71262_S();

    /** isSinglePlayer. */
    public boolean func_71264_H() {
        return false;
    }

    /** getPublic: open to LAN or dedicated. */
    public boolean func_71344_c() {
        // Fixed false here; the game's dedicated server answers true.
        return false;
    }

    public void func_147139_a(EnumDifficulty difficulty) {
        // Each world just takes the given difficulty here; the game forces HARD on hardcore worlds
        // and updates which mobs may spawn.
        this.difficulty = difficulty;
        for (WorldServer world : field_71305_c) {
            if (world != null) {
                world.func_72912_H().func_176144_a(difficulty);
            }
        }
    }

    public GameType func_71265_f() {
        // Nothing sets the game type, so this is always SURVIVAL; the game reads the overworld's
        // saved game type.
        return gameType;
    }

    public void func_71205_p(String motd) {
        this.motd = motd;
    }

    // ---- ICommandSender (the console: what it receives goes to System.out)

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(component.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    @Override
    public BlockPos func_180425_c() {
        return new BlockPos(0, 0, 0);
    }

    @Override
    public Vec3d func_174791_d() {
        return new Vec3d(0.0D, 0.0D, 0.0D);
    }

    @Override
    public World func_130014_f_() {
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

    @Override
    @Nullable
    public Entity func_174793_f() {
        return null;
    }

    @Override
    public boolean func_174792_t_() {
        // Always true here; the game reads the overworld's sendCommandFeedback rule.
        return true;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }
}
