// Stand-in for net.minecraft.entity.ai.attributes.AttributeMap (net.minecraft): the attribute map of a living entity.
package net.minecraft.entity.ai.attributes;

/**
 * Unlike Minecraft's AttributeMap, changes to watched attributes are not collected here.
 */
public class AttributeMap extends AbstractAttributeMap {
    @Override
    protected IAttributeInstance func_180376_c(IAttribute attribute) {
        return new ModifiableAttributeInstance(this, attribute);
    }
}
