// Stand-in for net.minecraft.client.renderer.entity.layers.LayerBipedArmor (net.minecraft): armor on biped models.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;

public class LayerBipedArmor extends LayerArmorBase<ModelBiped> {
    public LayerBipedArmor(RenderLivingBase<?> renderer) {
        super(renderer);
    }

    @Override
    protected void func_177177_a() {
        this.field_177189_c = new ModelBiped(0.5F);
        this.field_177186_d = new ModelBiped(1.0F);
    }

    @Override
    protected void func_188359_a(ModelBiped model, EntityEquipmentSlot slot) {
        model.func_178719_a(false);
        switch (slot) {
            case HEAD:
                model.field_78116_c.field_78806_j = true;
                model.field_178720_f.field_78806_j = true;
                break;
            case CHEST:
                model.field_78115_e.field_78806_j = true;
                model.field_178723_h.field_78806_j = true;
                model.field_178724_i.field_78806_j = true;
                break;
            case LEGS:
                model.field_78115_e.field_78806_j = true;
                model.field_178721_j.field_78806_j = true;
                model.field_178722_k.field_78806_j = true;
                break;
            case FEET:
                model.field_178721_j.field_78806_j = true;
                model.field_178722_k.field_78806_j = true;
                break;
            default:
                break;
        }
    }
}
