// Stand-in for net.minecraft.command.ServerCommandManager (net.minecraft): the server's commands, and the feedback they send.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameRules;

public class ServerCommandManager extends CommandHandler implements ICommandListener {
    private final MinecraftServer server;

    public ServerCommandManager(MinecraftServer server) {
        this.server = server;
        // The real manager registers the whole vanilla command set; this one registers only these
        // five, so every other name gets commands.generic.notFound.
        func_71560_a(new CommandGameMode());
        func_71560_a(new CommandGameRule());
        func_71560_a(new CommandShowSeed());
        func_71560_a(new CommandReload());
        func_71560_a(new net.minecraft.command.server.CommandSetBlock());
        CommandBase.func_71529_a(this);
    }

    @Override
    protected MinecraftServer func_184879_a() {
        return server;
    }

    /**
     * notifyListener: ops other than the sender see "[sender: message]" in grey italics (when the sender
     * sends feedback), the console logs it, and the sender gets the message (unless flag 1 or the
     * sendCommandFeedback rule is off).
     */
    @Override
    public void func_152372_a(ICommandSender sender, ICommand command, int flags, String key, Object... args) {
        GameRules rules = server.field_71305_c.length > 0 && server.field_71305_c[0] != null ? server.field_71305_c[0].func_82736_K() : null;
        ITextComponent admin = new TextComponentTranslation("chat.type.admin", sender.func_70005_c_(), new TextComponentTranslation(key, args));
        // Only grey is set here; the real method also makes the message italic.
        admin.func_150256_b().func_150238_a(TextFormatting.GRAY);
        if (sender.func_174792_t_()) {
            // The real method also keeps console and RCon commands from ops unless the server's
            // broadcast settings allow them, and uses a command block's own output setting in
            // place of sendCommandFeedback.
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                if (player != sender && server.func_184103_al().func_152596_g(player.func_146103_bH())
                        && command.func_184882_a(server, sender)) {
                    player.func_145747_a(admin);
                }
            }
        }
        if (sender != server && (rules == null || rules.func_82766_b("logAdminCommands"))) {
            server.func_145747_a(admin);
        }
        boolean feedback = rules == null || rules.func_82766_b("sendCommandFeedback");
        if (((flags & 1) != 1 && feedback) || sender instanceof MinecraftServer) {
            sender.func_145747_a(new TextComponentTranslation(key, args));
        }
    }
}
