/*
 * Draws vexes with a ModernVexModel, picking the charging texture when func_190647_dj is true and
 * wrapping the model draw in alpha blending. The constructor adds a HeldItems layer. For each
 * non-empty hand, the layer asks the model to move the matrix onto that arm, then hands the stack
 * to the item renderer. The leash method is overridden with an empty body.
 */
package com.midezo.backportcore.vex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Renders the vex with {@link ModernVexModel}, translucent, with its held items and without a leash.
 */
@SideOnly(Side.CLIENT)
public class ModernVexRender extends RenderLiving<EntityVex> {

    private static final ResourceLocation VEX = new ResourceLocation("textures/entity/illager/vex.png");
    private static final ResourceLocation VEX_CHARGING = new ResourceLocation("textures/entity/illager/vex_charging.png");

    public ModernVexRender(RenderManager manager) {
        // The 0.3F is the shadow size. The model passed here is the one model() later casts back.
        super(manager, new ModernVexModel(), 0.3F);

        // Held items follow this model's arms.
        func_177094_a(new HeldItems(this));
    }

    ModernVexModel model() {
        // The cast holds because the constructor always supplies a ModernVexModel.
        return (ModernVexModel) field_77045_g;
    }

    @Override
    protected ResourceLocation func_110775_a(EntityVex entity) {
        // Uses the same func_190647_dj test that the model uses for its charging pose, so texture
        // and pose switch together.
        return entity.func_190647_dj() ? VEX_CHARGING : VEX;
    }

    @Override
    protected void func_77036_a(EntityVex entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                float netHeadYaw, float headPitch, float scaleFactor) {
        // Draw the model with alpha blending.
        GlStateManager.func_179147_l();
        // Standard source-alpha blending. It is turned off again right after the draw so later
        // rendering is not blended.
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        super.func_77036_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor);
        GlStateManager.func_179084_k();
    }

    // No leash is drawn.
    @Override
    protected void func_110827_b(EntityVex entity, double x, double y, double z, float entityYaw, float partialTicks) {
    }

    /**
     * Draws the items in the vex's hands at the model's arms.
     */
    static final class HeldItems implements LayerRenderer<EntityVex> {

        private final ModernVexRender render;

        HeldItems(ModernVexRender render) {
            this.render = render;
        }

        @Override
        public void func_177141_a(EntityVex entity, float limbSwing, float limbSwingAmount, float partialTicks,
                                  float ageInTicks, float netHeadYaw, float headPitch, float scale) {
            // The same main-hand mapping as the model, so each stack is drawn on the arm that the
            // pose raised for it.
            boolean rightMain = entity.func_184591_cq() == EnumHandSide.RIGHT;
            ItemStack left = rightMain ? entity.func_184592_cb() : entity.func_184614_ca();
            ItemStack right = rightMain ? entity.func_184614_ca() : entity.func_184592_cb();
            // With both hands empty, nothing is pushed, so there is nothing to pop.
            if (left.func_190926_b() && right.func_190926_b()) {
                return;
            }

            // The outer push and pop bracket both hands, so the layer leaves the matrix as it
            // found it.
            GlStateManager.func_179094_E();
            arm(entity, right, ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND, EnumHandSide.RIGHT, scale);
            arm(entity, left, ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND, EnumHandSide.LEFT, scale);
            GlStateManager.func_179121_F();
        }

        private void arm(EntityVex entity, ItemStack stack, ItemCameraTransforms.TransformType type, EnumHandSide side,
                         float scale) {
            if (stack.func_190926_b()) {
                return;
            }
            // Each hand gets its own push and pop, so the right arm's transform is not stacked
            // under the left hand's item.
            GlStateManager.func_179094_E();
            render.model().translateToHand(side, scale);

            // Turns the arm's frame to face the item: -90 degrees about X, then 180 about Y, then
            // an offset of ±1/16 sideways, 0.125 and -0.625.
            GlStateManager.func_179114_b(-90.0F, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
            boolean left = side == EnumHandSide.LEFT;
            GlStateManager.func_179109_b((left ? -1 : 1) / 16.0F, 0.125F, -0.625F);
            // The left flag tells the item renderer which hand it is drawing.
            Minecraft.func_71410_x().func_175597_ag().func_187462_a(entity, stack, type, left);
            GlStateManager.func_179121_F();
        }

        public boolean func_177142_b() {
            return false;
        }
    }
}
