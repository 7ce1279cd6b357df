package com.midezo.backportcore.command;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.command.CommandException;
import net.minecraft.command.CommandShowSeed;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;
import net.minecraft.world.World;

/** The seed command; from presentation 1.15 on the seed is shown as a clickable, copyable value, earlier
 * the vanilla command answers. The sender's own world is used when it has one, else the overworld. */
public final class SeedCommand extends CommandShowSeed {
    /** Command prefix run when the seed value is clicked, to copy it on the client. */
    public static final String COPY = "/backportcore:copy ";

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Below presentation 1.15 the vanilla reply is used unchanged.
        if (!Presentation.isAtLeast("1.15")) {
            super.func_184881_a(server, sender, args);
            return;
        }
        // The world at index 0 is used only when the sender reports no world.
        World world = sender.func_130014_f_() != null ? sender.func_130014_f_() : server.func_71218_a(0);
        // The seed is a long shown in decimal and may be negative.
        String seed = String.valueOf(world.func_72905_C());
        sender.func_145747_a(new TextComponentTranslation("commands.seed.success", copyable(seed)));
    }

    /** The text rendered as a green clickable value, copied to the clipboard by the client's handler. */
    public static ITextComponent copyable(String text) {
        ITextComponent inner = new TextComponentString(text);
        // Style is set only on the inner component, so the brackets stay plain and cannot be
        // clicked. The click runs COPY followed by the seed text.
        inner.func_150256_b().func_150238_a(TextFormatting.GREEN)
                .func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, COPY + text))
                .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new TextComponentTranslation("chat.copy.click")))
                .func_179989_a(text);
        // "[" and "]" wrap the seed in the vanilla brackets
        return new TextComponentString("[").func_150257_a(inner).func_150258_a("]");
    }
}
