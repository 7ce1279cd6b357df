// Stand-in for net.minecraft.entity.ai.attributes.AttributeModifier (net.minecraft): an amount added to an attribute by operation 0, 1 or 2.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final double amount;
    private final int operation;
    private final String name;
    private final UUID id;
    private boolean isSaved = true;

    public AttributeModifier(String name, double amount, int operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
        // Unlike Minecraft, which rejects an empty name, any name is accepted here.
        if (operation < 0 || operation > 2) {
            throw new IllegalArgumentException("Invalid operation " + operation);
        }
    }

    /** getID. */
    public UUID func_111167_a() {
        return id;
    }

    /** getOperation. */
    public int func_111169_c() {
        return operation;
    }

    /** getAmount. */
    public double func_111164_d() {
        return amount;
    }

    /** setSaved. */
    public AttributeModifier func_111168_a(boolean saved) {
        this.isSaved = saved;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier && id.equals(((AttributeModifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id
                + ", serialize=" + isSaved + "}";
    }
}
