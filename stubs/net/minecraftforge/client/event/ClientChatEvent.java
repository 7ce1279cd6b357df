// Stand-in for net.minecraftforge.client.event.ClientChatEvent (Forge): a chat line the player is about to send.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class ClientChatEvent extends Event {
    private final String originalMessage;
    private String message;

    public ClientChatEvent(String message) {
        this.originalMessage = message;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }
}
