// Stand-in for net.minecraft.command.CommandGameMode (net.minecraft): /gamemode <mode> [player], the mode by name, short name or number.
package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.GameType;

/**
 * No completion override here, so tab completion offers nothing, unlike Minecraft, which suggests
 * the mode names and then player names.
 */
public class CommandGameMode extends CommandBase {
    @Override
    public String func_71517_b() {
        return "gamemode";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.gamemode.usage";
    }

    /** The player is told of the change (when feedback is on); ops and the log see who changed it. */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 1) throw new WrongUsageException("commands.gamemode.usage");
        GameType type = GameType.func_185328_a(args[0], GameType.NOT_SET);
        if (type == GameType.NOT_SET) type = GameType.func_77146_a(func_175764_a(args[0], 0, GameType.values().length - 2));
        EntityPlayerMP player = args.length > 1 ? func_184888_a(server, sender, args[1]) : func_71521_c(sender);
        player.func_71033_a(type);
        ITextComponent mode = new TextComponentTranslation("gameMode." + type.func_77149_b());
        if (sender.func_130014_f_().func_82736_K().func_82766_b("sendCommandFeedback")) {
            player.func_145747_a(new TextComponentTranslation("gameMode.changed", mode));
        }
        if (player == sender) {
            func_152374_a(sender, this, 1, "commands.gamemode.success.self", mode);
        } else {
            func_152374_a(sender, this, 1, "commands.gamemode.success.other", player.func_70005_c_(), mode);
        }
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return index == 1;
    }
}
