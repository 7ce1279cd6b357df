// Stand-in for net.minecraft.command.CommandShowSeed (net.minecraft): the /seed command.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class CommandShowSeed extends CommandBase {
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return server.func_71264_H() || super.func_184882_a(server, sender);
    }

    @Override
    public String func_71517_b() {
        return "seed";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.seed.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Any sender's own world is used here; the real command uses the sender's world only for a
        // player and otherwise uses world 0.
        World world = sender.func_130014_f_() != null ? sender.func_130014_f_() : server.func_71218_a(0);
        sender.func_145747_a(new TextComponentTranslation("commands.seed.success", world.func_72905_C()));
    }
}
