// Stand-in for net.minecraft.command.ICommandManager (net.minecraft): runs command lines and completes them.
package net.minecraft.command;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;

/**
 * The real interface also has getPossibleCommands, which lists the commands a sender may use; this
 * one lacks it.
 */
public interface ICommandManager {
    /** executeCommand: the number of successful runs. */
    int func_71556_a(ICommandSender sender, String rawCommand);

    /** getTabCompletions. */
    List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos);

    /** getCommands. */
    Map<String, ICommand> func_71555_a();
}
