// Stand-in for net.minecraft.util.ClassInheritanceMultiMap (Minecraft): a set of objects that can be listed by class.
package net.minecraft.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassInheritanceMultiMap<T> extends AbstractSet<T> {
    private final Class<T> baseClass;
    private final List<T> values = new ArrayList<>();

    public ClassInheritanceMultiMap(Class<T> baseClass) {
        this.baseClass = baseClass;
    }

    @Override
    public boolean add(T value) {
        // Duplicates and objects outside the base class are refused with false here, while the
        // real add always returns true.
        if (!baseClass.isInstance(value) || values.contains(value)) return false;
        return values.add(value);
    }

    @Override
    public boolean remove(Object value) {
        return values.remove(value);
    }

    @Override
    public boolean contains(Object value) {
        return values.contains(value);
    }

    // The members that are instances of the class, in insertion order.
    public <S> Iterable<S> func_180215_b(Class<S> type) {
        List<S> out = new ArrayList<>();
        for (T v : values) if (type.isInstance(v)) out.add(type.cast(v));
        return out;
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }

    @Override
    public int size() {
        return values.size();
    }
}
