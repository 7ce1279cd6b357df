// Stand-in for net.minecraft.client.gui.ChatLine (net.minecraft): one line of chat with the tick it was added and its id.
package net.minecraft.client.gui;

import net.minecraft.util.text.ITextComponent;

public class ChatLine {
    private final int field_74543_a;
    private final ITextComponent field_74541_b;
    private final int field_74542_c;

    public ChatLine(int updateCounterCreated, ITextComponent lineString, int chatLineID) {
        this.field_74541_b = lineString;
        this.field_74543_a = updateCounterCreated;
        this.field_74542_c = chatLineID;
    }

    public ITextComponent func_151461_a() {
        return this.field_74541_b;
    }

    public int func_74540_b() {
        return this.field_74543_a;
    }

    public int func_74539_c() {
        return this.field_74542_c;
    }
}
