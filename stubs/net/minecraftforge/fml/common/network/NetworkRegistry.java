// Stand-in for net.minecraftforge.fml.common.network.NetworkRegistry (Forge): channels and the in-process client connection.
package net.minecraftforge.fml.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<String, SimpleNetworkWrapper> channels = new LinkedHashMap<>();
    private volatile NetHandlerPlayServer serverSide;
    private volatile INetHandler clientSide;

    public synchronized SimpleNetworkWrapper newSimpleChannel(String name) {
        if (channels.containsKey(name)) throw new IllegalStateException("Channel " + name + " already exists");
        SimpleNetworkWrapper w = new SimpleNetworkWrapper(name);
        channels.put(name, w);
        return w;
    }

    // For the start: the player connection whose client runs in this process (server end, client end), or nulls.
    public void setLocalConnection(NetHandlerPlayServer serverSide, INetHandler clientSide) {
        this.serverSide = serverSide;
        this.clientSide = clientSide;
    }

    public NetHandlerPlayServer getLocalServerSide() {
        return serverSide;
    }

    public INetHandler getLocalClientSide() {
        return clientSide;
    }

    // A point and range in one dimension: messages go to the players within range of it.
    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
            this.dimension = dimension;
        }
    }
}
