// Stand-in for net.minecraftforge.client.ClientCommandHandler (Forge): the client-side commands, run before a chat line goes to the server.
package net.minecraftforge.client;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

public class ClientCommandHandler extends CommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    public String[] latestAutoComplete = null;

    /** Runs the line if its first word names a client command: 1 when one took it, 0 otherwise. */
    @Override
    public int func_71556_a(ICommandSender sender, String message) {
        message = message.trim();
        if (message.startsWith("/")) {
            message = message.substring(1);
        }
        String[] words = message.split(" ");
        ICommand command = func_71555_a().get(words[0]);
        if (command == null) {
            return 0;
        }
        // A passed permission check leads straight to execution, while Forge's handler first posts
        // a CommandEvent, and a cancelled one stops the command.
        if (command.func_184882_a(func_184879_a(), sender)) {
            tryExecute(sender, Arrays.copyOfRange(words, 1, words.length), command, message);
        } else {
            TextComponentTranslation denied = new TextComponentTranslation("commands.generic.permission");
            denied.func_150256_b().func_150238_a(TextFormatting.RED);
            sender.func_145747_a(denied);
        }
        return 1;
    }

    /** Fills latestAutoComplete with the client commands' completions of a "/..." line, greyed. */
    public void autoComplete(String leftOfCursor) {
        latestAutoComplete = null;
        if (leftOfCursor.isEmpty() || leftOfCursor.charAt(0) != '/') {
            return;
        }
        leftOfCursor = leftOfCursor.substring(1);
        Minecraft mc = Minecraft.func_71410_x();
        // No check is made that the chat screen is open, which Forge's handler requires before it
        // completes.
        if (mc == null || mc.field_71439_g == null) {
            return;
        }
        List<String> completions = func_180524_a(mc.field_71439_g, leftOfCursor, mc.field_71439_g.func_180425_c());
        if (completions != null && !completions.isEmpty()) {
            String[] out = new String[completions.size()];
            boolean name = leftOfCursor.indexOf(' ') == -1;
            for (int i = 0; i < out.length; i++) {
                out[i] = TextFormatting.GRAY + (name ? "/" : "") + completions.get(i) + TextFormatting.RESET;
            }
            latestAutoComplete = out;
        }
    }

    @Override
    protected MinecraftServer func_184879_a() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.func_71401_C();
    }
}
