/*
 * Sends a team chat message from the sender's entity to every online player on the same team
 * object, plus the sender's own player. It refuses senders without an entity or without a
 * ScorePlayerTeam. It records the receiver count as the QUERY_RESULT stat and builds the message
 * once from all words. Each receiver then gets one translated line made of the coloured tag from
 * teamName, the sender's display name and the message; the sender gets the sent variant.
 */
package com.midezo.backportcore.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

/** /teammsg on Minecraft 1.12.2's scoreboard-team API. The name colour comes
 * from {@link Team#func_178775_l()}. */
public final class TeamMsgCommand extends CommandBase {

    @Override public String func_71517_b() { return "teammsg"; }
    /**
     * Also reachable as "tm".
     */
    @Override public List<String> func_71514_a() { return Collections.singletonList("tm"); }
    @Override public int func_82362_a() { return 0; }
    /**
     * Every sender may run it; the entity and team checks inside the execute method are what
     * refuse a sender.
     */
    @Override public boolean func_184882_a(MinecraftServer server, ICommandSender sender) { return true; }
    @Override public String func_71518_a(ICommandSender sender) { return "commands.backportcore.teammsg.usage"; }

    /** Team name rendered in its own colour with a hover text and a suggest action. */
    public static net.minecraft.util.text.ITextComponent teamName(ScorePlayerTeam team) {
        // The team value from func_96669_c wrapped in square brackets, e.g. a value Red gives
        // "[Red]".
        net.minecraft.util.text.ITextComponent name = new TextComponentString("[" + team.func_96669_c() + "]");
        // The setters chain on one style object: colour from func_178775_l, hover text from the
        // chat.type.team.hover key, and a click that puts "/teammsg " into the chat input.
        name.func_150256_b().func_150238_a(team.func_178775_l())
                .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new TextComponentTranslation("chat.type.team.hover")))
                .func_150241_a(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/teammsg "));
        return name;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // At least one message word is required.
        if (args.length == 0) throw new WrongUsageException(func_71518_a(sender), new Object[0]);

        Entity entity = sender.func_174793_f();
        // A sender with no backing entity has no team to look up, so it is refused.
        if (entity == null) throw new CommandException("permissions.requires.entity");

        // The command requires a team, even though any team is accepted.
        Team team = entity.func_96124_cp();
        // instanceof also fails on null, so an entity with no team ends here; the later cast to
        // ScorePlayerTeam relies on this check.
        if (!(team instanceof ScorePlayerTeam)) throw new CommandException("commands.teammsg.failed.noteam");

        List<EntityPlayerMP> receivers = new ArrayList<EntityPlayerMP>();
        // Teams are compared by reference. The sender is matched by identity as well, so each
        // listed player is added once even when both conditions hold.
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (player == entity || player.func_96124_cp() == team) receivers.add(player);
        }
        // The stat is set before the empty check, so it reports 0 when nobody would receive the
        // message.
        sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, receivers.size());
        if (receivers.isEmpty()) return;

        // The message is joined from index 0, so every word is message text; the boolean from
        // func_70003_b(2, "teammsg") is passed along with it.
        net.minecraft.util.text.ITextComponent message = func_147176_a(sender, args, 0,
                sender.func_70003_b(2, "teammsg"));
        // This cast cannot fail because of the instanceof check above.
        net.minecraft.util.text.ITextComponent name = teamName((ScorePlayerTeam) team);
        for (EntityPlayerMP player : receivers) {
            boolean sent = player == entity; // the sender is also a receiver; they see it as sent
            // Every receiver shares the same name, sender and message components; only the
            // translation key differs.
            player.func_145747_a(new TextComponentTranslation(sent ? "chat.type.team.sent" : "chat.type.team.text",
                    name, sender.func_145748_c_(), message));
        }
    }

}
