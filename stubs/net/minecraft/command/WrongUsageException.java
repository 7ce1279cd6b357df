// Stand-in for net.minecraft.command.WrongUsageException (net.minecraft): a command used wrongly.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String key, Object... args) {
        super(key, args);
    }
}
