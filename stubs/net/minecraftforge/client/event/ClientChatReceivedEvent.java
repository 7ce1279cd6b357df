// Stand-in for net.minecraftforge.client.event.ClientChatReceivedEvent (Forge): a chat message the client received.
package net.minecraftforge.client.event;

import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Carries a received chat line and its type. There is no setter, so a handler cannot replace the
 * message, unlike Forge's, which has setMessage.
 */
@Cancelable
public class ClientChatReceivedEvent extends Event {
    private ITextComponent message;
    private final ChatType type;

    public ClientChatReceivedEvent(ChatType type, ITextComponent message) {
        this.type = type;
        this.message = message;
    }

    public ITextComponent getMessage() {
        return message;
    }

    public ChatType getType() {
        return type;
    }
}
