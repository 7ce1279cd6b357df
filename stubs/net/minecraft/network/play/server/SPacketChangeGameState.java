// Stand-in for net.minecraft.network.play.server.SPacketChangeGameState (net.minecraft): a change of the game's state for the client (3: the player's game mode, by id).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class SPacketChangeGameState implements Packet<INetHandlerPlayClient> {
    private final int state;
    private final float value;

    public SPacketChangeGameState(int state, float value) {
        this.state = state;
        this.value = value;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147252_a(this);
    }

    public int func_149138_c() {
        return state;
    }

    public float func_149137_d() {
        return value;
    }
}
