// Stand-in for net.minecraft.entity.ai.attributes.ModifiableAttributeInstance (net.minecraft): an attribute instance computing its value from base and modifiers.
package net.minecraft.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final AbstractAttributeMap attributeMap;
    private final IAttribute genericAttribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public ModifiableAttributeInstance(AbstractAttributeMap map, IAttribute attribute) {
        this.attributeMap = map;
        this.genericAttribute = attribute;
        this.baseValue = attribute.func_111110_b();
    }

    @Override
    public IAttribute func_111123_a() {
        return genericAttribute;
    }

    @Override
    public double func_111125_b() {
        return baseValue;
    }

    @Override
    public void func_111128_a(double value) {
        if (value != baseValue) {
            baseValue = value;
            attributeMap.func_180794_a(this);
        }
    }

    @Override
    public Collection<AttributeModifier> func_111130_a(int operation) {
        // A fresh list each call; Minecraft returns its live set for that operation.
        List<AttributeModifier> list = new ArrayList<>();
        for (AttributeModifier m : modifiers.values()) {
            if (m.func_111169_c() == operation) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    @Nullable
    public AttributeModifier func_111127_a(UUID id) {
        return modifiers.get(id);
    }

    @Override
    public void func_111121_a(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.func_111167_a())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.func_111167_a(), modifier);
        attributeMap.func_180794_a(this);
    }

    @Override
    public void func_111124_b(AttributeModifier modifier) {
        if (modifiers.remove(modifier.func_111167_a()) != null) {
            attributeMap.func_180794_a(this);
        }
    }

    @Override
    public void func_188479_b(UUID id) {
        if (modifiers.remove(id) != null) {
            attributeMap.func_180794_a(this);
        }
    }

    /** Base plus operation-0 amounts, then each operation-1 amount times that sum, then times (1 + each operation-2 amount), clamped. */
    @Override
    public double func_111126_e() {
        // Recomputed on every call; Minecraft caches the value until a change and also applies
        // modifiers held on the parent attribute.
        double sum = baseValue;
        for (AttributeModifier m : func_111130_a(0)) {
            sum += m.func_111164_d();
        }
        double value = sum;
        for (AttributeModifier m : func_111130_a(1)) {
            value += sum * m.func_111164_d();
        }
        for (AttributeModifier m : func_111130_a(2)) {
            value *= 1.0D + m.func_111164_d();
        }
        return genericAttribute.func_111109_a(value);
    }
}
