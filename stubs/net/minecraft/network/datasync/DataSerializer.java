// Stand-in for net.minecraft.network.datasync.DataSerializer (net.minecraft): the value kind of a data parameter.
package net.minecraft.network.datasync;

/**
 * This stub has no read or write of values, unlike Minecraft's serializers.
 */
public interface DataSerializer<T> {
    /** createKey. */
    default DataParameter<T> func_187161_a(int id) {
        return new DataParameter<>(id, this);
    }

    /** copyValue. */
    default T func_192717_a(T value) {
        return value;
    }
}
