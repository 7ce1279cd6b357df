// Stand-in for net.minecraft.network.play.INetHandlerPlayClient (net.minecraft): the client end of play packets (each handler does nothing unless overridden).
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.server.SPacketChangeGameState;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketCollectItem;
import net.minecraft.network.play.server.SPacketEntityStatus;
import net.minecraft.network.play.server.SPacketPlayerAbilities;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.network.play.server.SPacketTabComplete;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;

/**
 * This stub has only these handlers, whereas Minecraft's interface declares one for every
 * client-bound packet.
 */
public interface INetHandlerPlayClient extends INetHandler {
    /** handleChangeGameState. */
    default void func_147252_a(SPacketChangeGameState packet) {
    }

    /** handlePlayerAbilities. */
    default void func_147270_a(SPacketPlayerAbilities packet) {
    }

    /** handleChat. */
    default void func_147251_a(SPacketChat packet) {
    }

    /** handleCollectItem. */
    default void func_147246_a(SPacketCollectItem packet) {
    }

    /** handleEntityStatus. */
    default void func_147236_a(SPacketEntityStatus packet) {
    }

    /** handlePlayerPosLook. */
    default void func_184330_a(SPacketPlayerPosLook packet) {
    }

    /** handleTabComplete. */
    default void func_147274_a(SPacketTabComplete packet) {
    }

    /** handleUpdateTileEntity. */
    default void func_147273_a(SPacketUpdateTileEntity packet) {
    }
}
