// Stand-in for net.minecraft.command.CommandReload (net.minecraft): the /reload command (advancements and functions).
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public class CommandReload extends CommandBase {
    @Override
    public String func_71517_b() {
        return "reload";
    }

    @Override
    public int func_82362_a() {
        return 3;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.reload.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length > 0) {
            throw new WrongUsageException("commands.reload.usage");
        }
        server.func_193031_aM();
        func_152373_a(sender, this, "commands.reload.success");
    }
}
