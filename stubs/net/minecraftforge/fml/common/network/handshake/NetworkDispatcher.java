// Stand-in for net.minecraftforge.fml.common.network.handshake.NetworkDispatcher (Forge): the mods the other end of a
// connection has; in this one-process game both ends run the same mods.
package net.minecraftforge.fml.common.network.handshake;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public class NetworkDispatcher {
    private final NetworkManager manager;

    public NetworkDispatcher(NetworkManager manager) {
        this.manager = manager;
    }

    public static NetworkDispatcher get(NetworkManager manager) {
        // Makes a new dispatcher on each call, while Forge returns the one attached to the
        // connection's channel.
        return manager == null ? null : new NetworkDispatcher(manager);
    }

    // Mod id -> version of every loaded mod.
    public Map<String, String> getModList() {
        Map<String, String> out = new LinkedHashMap<>();
        for (ModContainer mod : Loader.instance().getModList()) out.put(mod.getModId(), mod.getVersion());
        return out;
    }
}
