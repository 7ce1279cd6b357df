// Stand-in for net.minecraft.entity.ai.attributes.AbstractAttributeMap (net.minecraft): an entity's attribute instances by attribute and name.
package net.minecraft.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

public abstract class AbstractAttributeMap {
    protected final Map<IAttribute, IAttributeInstance> attributes = new LinkedHashMap<>();
    protected final Map<String, IAttributeInstance> attributesByName = new LinkedHashMap<>();

    /** getAttributeInstance. */
    @Nullable
    public IAttributeInstance func_111151_a(IAttribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeInstanceByName. */
    @Nullable
    public IAttributeInstance func_111152_a(String name) {
        return attributesByName.get(name);
    }

    /** registerAttribute. */
    public IAttributeInstance func_111150_b(IAttribute attribute) {
        if (attributesByName.containsKey(attribute.func_111108_a())) {
            throw new IllegalArgumentException("Attribute is already registered!");
        }
        IAttributeInstance instance = func_180376_c(attribute);
        attributesByName.put(attribute.func_111108_a(), instance);
        attributes.put(attribute, instance);
        return instance;
    }

    /** createInstance. */
    protected abstract IAttributeInstance func_180376_c(IAttribute attribute);

    /** getAllAttributes. */
    public Collection<IAttributeInstance> func_111146_a() {
        return new ArrayList<>(attributesByName.values());
    }

    /** onAttributeModified. */
    public void func_180794_a(IAttributeInstance instance) {
    }

    /** removeAttributeModifiers. */
    public void func_111148_a(Multimap<String, AttributeModifier> modifiers) {
        for (Map.Entry<String, AttributeModifier> e : modifiers.entries()) {
            IAttributeInstance instance = func_111152_a(e.getKey());
            if (instance != null) {
                instance.func_111124_b(e.getValue());
            }
        }
    }

    /** applyAttributeModifiers. */
    public void func_111147_b(Multimap<String, AttributeModifier> modifiers) {
        for (Map.Entry<String, AttributeModifier> e : modifiers.entries()) {
            IAttributeInstance instance = func_111152_a(e.getKey());
            if (instance != null) {
                instance.func_111124_b(e.getValue());
                instance.func_111121_a(e.getValue());
            }
        }
    }
}
