// Stand-in for net.minecraft.entity.ai.attributes.AbstractAttributeMap (net.minecraft): an entity's attribute instances by attribute and name.
package net.minecraft.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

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
        // Unlike Minecraft, parent attributes are not linked to their descendants here.
        attributesByName.put(attribute.func_111108_a(), instance);
        attributes.put(attribute, instance);
        return instance;
    }

    /** createInstance. */
    protected abstract IAttributeInstance func_180376_c(IAttribute attribute);

    /** onAttributeModified. */
    public void func_180794_a(IAttributeInstance instance) {
    }
}
