// Stand-in for net.minecraft.command.SyntaxErrorException (net.minecraft): a command syntax failure.
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
    public SyntaxErrorException(String key, Object... args) {
        super(key, args);
    }
}
