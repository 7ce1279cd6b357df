// Stand-in for net.minecraft.tileentity.CommandBlockBaseLogic (net.minecraft): a command block as a command sender, tracking output or not.
package net.minecraft.tileentity;

import net.minecraft.command.ICommandSender;

public abstract class CommandBlockBaseLogic implements ICommandSender {
    private boolean field_175575_c = true;

    public boolean func_175571_m() {
        return field_175575_c;
    }

    @Override
    public String func_70005_c_() {
        // Fixed "@"; the real one gives its custom name.
        return "@";
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return permLevel <= 2;
    }
}
