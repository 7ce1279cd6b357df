// Stand-in for net.minecraft.client.renderer.block.model.ItemCameraTransforms (net.minecraft): item view transforms (none kept).
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public static final ItemCameraTransforms field_178357_a = new ItemCameraTransforms();

    public enum TransformType {
        NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND,
        HEAD, GUI, GROUND, FIXED
    }
}
