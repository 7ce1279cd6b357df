// Stand-in for net.minecraft.network.play.server.SPacketChat (net.minecraft): a chat message to a client.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;

/**
 * Unlike Minecraft's packet, this stub cannot read or write itself from a packet buffer.
 */
public class SPacketChat implements Packet<INetHandlerPlayClient> {
    private ITextComponent chatComponent;
    private ChatType type;

    public SPacketChat() {
    }

    public SPacketChat(ITextComponent component) {
        this(component, ChatType.SYSTEM);
    }

    public SPacketChat(ITextComponent component, ChatType type) {
        this.chatComponent = component;
        this.type = type;
    }

    @Override
    public void func_148833_a(INetHandlerPlayClient handler) {
        handler.func_147251_a(this);
    }

    public ITextComponent func_148915_c() {
        return chatComponent;
    }

    public ChatType func_192590_c() {
        return type;
    }
}
