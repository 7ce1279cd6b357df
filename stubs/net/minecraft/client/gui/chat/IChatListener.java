// Stand-in for net.minecraft.client.gui.chat.IChatListener (net.minecraft): told of each chat message.
package net.minecraft.client.gui.chat;

import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;

public interface IChatListener {
    void func_192576_a(ChatType type, ITextComponent message);
}
