// Stand-in for net.minecraft.command.PlayerNotFoundException (net.minecraft): no such player.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException(String key, Object... args) {
        super(key, args);
    }
}
