/*
 * Passes chat events through CopyClick.onChat. It checks that the copy command's argument ends up
 * as what GuiScreen.func_146277_j returns and that the message is emptied, while a bare command is
 * left alone.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.ClientChatEvent;

import org.junit.jupiter.api.Test;

/** Chat "/backportcore:copy <text>": copied on the client, never sent. */
class CopyClickTest {

    @Test
    void theCopyCommandCopiesItsArgumentAndIsNotSent() {
        ClientChatEvent copy = new ClientChatEvent("/backportcore:copy 12345 seed");
        new CopyClick().onChat(copy);
        // Everything after the first space is kept, including later spaces.
        assertEquals("12345 seed", GuiScreen.func_146277_j());
        assertEquals("", copy.getMessage());

        // With no argument the message stays as typed, so it is sent like any other chat.
        ClientChatEvent bare = new ClientChatEvent("/backportcore:copy");
        new CopyClick().onChat(bare);
        assertEquals("/backportcore:copy", bare.getMessage());
    }
}
