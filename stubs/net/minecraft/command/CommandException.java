// Stand-in for net.minecraft.command.CommandException (net.minecraft): a command failure carrying a translation key and its arguments.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String key, Object... args) {
        super(key, null, true, false);
        this.errorObjects = args;
    }

    /** getErrorObjects. */
    public Object[] func_74844_a() {
        return errorObjects;
    }
}
