// Stand-in for net.minecraftforge.fml.common.eventhandler.EventPriority (Forge): handler order, first to last.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
