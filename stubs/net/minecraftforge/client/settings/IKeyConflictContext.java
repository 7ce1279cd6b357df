// Stand-in for net.minecraftforge.client.settings.IKeyConflictContext (Forge): when a key binding is active.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
