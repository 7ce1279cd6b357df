// Stand-in for net.minecraft.client.gui.chat.NarratorChatListener (net.minecraft): passes chat to the narrator when the option asks for it.
package net.minecraft.client.gui.chat;

import com.mojang.text2speech.Narrator;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;

public class NarratorChatListener implements IChatListener {
    public static final NarratorChatListener field_193643_a = new NarratorChatListener();
    private final Narrator field_192580_a = Narrator.getNarrator();

    @Override
    public void func_192576_a(ChatType type, ITextComponent message) {
        Minecraft mc = Minecraft.func_71410_x();
        int mode = mc == null ? 0 : mc.field_71474_y.field_192571_R;
        if (mode != 0 && this.field_192580_a.active()) {
            if (mode == 1 || mode == 2 && type == ChatType.CHAT || mode == 3 && type == ChatType.SYSTEM) {
                this.field_192580_a.clear();
                // This always reads the plain text, whereas the game first rewords player chat
                // messages into a narration form.
                this.field_192580_a.say(message.func_150260_c());
            }
        }
    }

    public boolean func_193640_a() {
        return this.field_192580_a.active();
    }
}
