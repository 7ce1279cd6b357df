// Stand-in for net.minecraft.command.NumberInvalidException (net.minecraft): a bad number argument.
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
    /**
     * The real class also has a no-argument constructor with the key commands.generic.num.invalid;
     * this stub always needs a key.
     */
    public NumberInvalidException(String key, Object... args) {
        super(key, args);
    }
}
