// Stand-in for net.minecraft.command.ICommandListener (net.minecraft): receives command feedback to pass on.
package net.minecraft.command;

public interface ICommandListener {
    /** notifyListener. */
    void func_152372_a(ICommandSender sender, ICommand command, int flags, String key, Object... args);
}
