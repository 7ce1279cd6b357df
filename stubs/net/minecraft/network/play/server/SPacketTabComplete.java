// Stand-in for net.minecraft.network.play.server.SPacketTabComplete (net.minecraft): tab completion matches for a client.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

/**
 * Unlike Minecraft, this stub has no packet buffer read or write.
 */
public class SPacketTabComplete implements Packet<INetHandlerPlayClient> {
    private String[] matches;

    public SPacketTabComplete() {
    }

    public SPacketTabComplete(String[] matches) {
        this.matches = matches;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147274_a(this);
    }

    public String[] func_149630_c() {
        return matches;
    }
}
