// Stand-in for net.minecraftforge.fml.common.network.FMLNetworkEvent (Forge): connection and disconnection events.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent<T extends INetHandler> extends Event {
    /**
     * Neither this field nor connectionType has a getter here, unlike Forge's getHandler() and
     * getConnectionType().
     */
    private final T handler;
    private final NetworkManager manager;

    public FMLNetworkEvent(T handler, NetworkManager manager) {
        this.handler = handler;
        this.manager = manager;
    }

    public NetworkManager getManager() {
        return manager;
    }

    public static class ClientConnectedToServerEvent extends FMLNetworkEvent<INetHandler> {
        private final boolean isLocal;
        private final String connectionType;

        public ClientConnectedToServerEvent(NetworkManager manager, INetHandler handler, boolean isLocal, String connectionType) {
            super(handler, manager);
            this.isLocal = isLocal;
            this.connectionType = connectionType;
        }

        public boolean isLocal() {
            return isLocal;
        }
    }

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent<INetHandler> {
        public ClientDisconnectionFromServerEvent(NetworkManager manager, INetHandler handler) {
            super(handler, manager);
        }
    }
}
