// Stand-in for net.minecraftforge.fml.common.eventhandler.IGenericEvent (Forge): an event typed by a generic class.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Type;

public interface IGenericEvent<T> {
    Type getGenericType();
}
