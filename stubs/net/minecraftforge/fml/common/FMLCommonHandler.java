// Stand-in for net.minecraftforge.fml.common.FMLCommonHandler (Forge): the side, the running server and shared services.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IThreadListener;
import net.minecraftforge.common.util.CompoundDataFixer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private Side side = Side.SERVER;
    private volatile MinecraftServer server;
    private volatile Thread serverThread;
    private IThreadListener clientThread;
    private final CompoundDataFixer dataFixer = new CompoundDataFixer();
    private final List<ICrashCallable> crashCallables = new ArrayList<>();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return side;
    }

    // For the start: the physical side.
    public void setSide(Side side) {
        this.side = side;
    }

    // SERVER on a dedicated server and on the server thread; CLIENT elsewhere on the client.
    public Side getEffectiveSide() {
        if (side == Side.SERVER) return Side.SERVER;
        Thread t = Thread.currentThread();
        if (t == serverThread || t.getName().startsWith("Server thread")) return Side.SERVER;
        return Side.CLIENT;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    // For the start: the running server (null when none runs) and the thread it ticks on.
    public void setMinecraftServerInstance(MinecraftServer server, Thread serverThread) {
        this.server = server;
        this.serverThread = serverThread;
    }

    // For the start: the client's task queue (the client Minecraft object).
    public void setClientThread(IThreadListener client) {
        this.clientThread = client;
    }

    // The thread that owns the given connection end: the server for server handlers, the client otherwise.
    public IThreadListener getWorldThread(INetHandler net) {
        // Until a client queue is set, client handlers get the server as well, possibly null;
        // Forge always asks the client side for them.
        if (net instanceof NetHandlerPlayServer || clientThread == null) return server;
        return clientThread;
    }

    public CompoundDataFixer getDataFixer() {
        return dataFixer;
    }

    public void registerCrashCallable(ICrashCallable callable) {
        crashCallables.add(callable);
    }

    public List<ICrashCallable> getCrashCallables() {
        return crashCallables;
    }

    public void exitJava(int exitCode, boolean hardExit) {
        if (hardExit) Runtime.getRuntime().halt(exitCode);
        System.exit(exitCode);
    }
}
