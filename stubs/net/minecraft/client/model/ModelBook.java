// Stand-in for net.minecraft.client.model.ModelBook (net.minecraft): the enchanting book model; drawing does nothing.
package net.minecraft.client.model;

public class ModelBook extends ModelBase {
    /** The mod draws the book with a ModelBase-typed null for the entity. */
    public void func_78088_a(ModelBase entity, float ticks, float leftPage, float rightPage, float spread,
                             float unused, float scale) {}
}
