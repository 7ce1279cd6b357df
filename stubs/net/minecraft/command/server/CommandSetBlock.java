// Stand-in for net.minecraft.command.server.CommandSetBlock (net.minecraft): /setblock <x> <y> <z> <block> [dataValue].
package net.minecraft.command.server;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class CommandSetBlock extends CommandBase {
    @Override
    public String func_71517_b() {
        return "setblock";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.setblock.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 4) throw new WrongUsageException("commands.setblock.usage");
        BlockPos pos = func_175757_a(sender, args, 0, false);
        Block block = Block.func_149684_b(args[3]);
        if (block == null) throw new CommandException("commands.setblock.notFound", args[3]);
        int meta = args.length > 4 ? func_175764_a(args[4], 0, 15) : block.func_176201_c(block.func_176223_P());
        // The real command also checks that the position is inside the world and loaded, and
        // accepts destroy, keep or replace modes and a data tag; none of these are handled here.
        if (!sender.func_130014_f_().func_175656_a(pos, block.func_176203_a(meta))) throw new CommandException("commands.setblock.noChange");
        func_152373_a(sender, this, "commands.setblock.success");
    }
}
