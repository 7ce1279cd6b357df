// Stand-in for net.minecraft.command.EntityNotFoundException (net.minecraft): no such entity.
package net.minecraft.command;

public class EntityNotFoundException extends CommandException {
    /**
     * A single argument is only the key here; the real class also has a one-string constructor
     * that passes it as the entity name under commands.generic.entity.notFound.
     */
    public EntityNotFoundException(String key, Object... args) {
        super(key, args);
    }
}
