/*
 * Builds the vex's part tree once in the constructor. A root part with no box holds the head and
 * body, and the arms and wings hang off the body, so they follow it. func_78088_a poses the model
 * through func_78087_a and then passes the scale to root's func_78785_a. The pose step resets
 * every angle before applying head look, an arm pose chosen by emptyHandsPose and the charging
 * test, and a wing flap driven by ageInTicks. translateToHand lets the renderer's item layer
 * follow the same root, body and arm transforms.
 */
package com.midezo.backportcore.vex.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The newer vex model, built on 1.12.2's ModelBase: a texture-less root holding the head and body,
 * with the arms and wings attached to the body.
 */
@SideOnly(Side.CLIENT)
public class ModernVexModel extends ModelBase {

    /**
     * Every part is created here and reused for every vex this model draws, so any per-frame state
     * lives only in the angles set each call.
     */
    private final ModelRenderer root;
    private final ModelRenderer head;
    private final ModelRenderer body;
    private final ModelRenderer rightArm;
    private final ModelRenderer leftArm;
    private final ModelRenderer rightWing;
    private final ModelRenderer leftWing;

    /**
     * When true, both arms hang idle and a charging vex raises whichever hands hold items; when
     * false, only the right arm is raised while charging.
     */
    boolean emptyHandsPose = true;

    public ModernVexModel() {
        field_78090_t = 32;
        field_78089_u = 32;

        root = new ModelRenderer(this, 0, 0);
        // The root's -2.5 offset moves the head and body, and everything attached to them,
        // together.
        root.func_78793_a(0.0F, -2.5F, 0.0F);

        head = new ModelRenderer(this, 0, 0);
        // A 5 by 5 by 5 box centred on x and z that extends 5 units upward from its pivot.
        head.func_78790_a(-2.5F, -5.0F, -2.5F, 5, 5, 5, 0.0F);
        head.func_78793_a(0.0F, 20.0F, 0.0F);
        root.func_78792_a(head);

        body = new ModelRenderer(this, 0, 10);
        body.func_78790_a(-1.5F, 0.0F, -1.0F, 3, 4, 2, 0.0F);
        // The texture offset changes between the two boxes, so the body carries a second, slightly
        // shrunk (-0.2) box taken from row 16.
        body.func_78784_a(0, 16);
        body.func_78790_a(-1.5F, 1.0F, -1.0F, 3, 5, 2, -0.2F);
        body.func_78793_a(0.0F, 20.0F, 0.0F);
        root.func_78792_a(body);

        rightArm = new ModelRenderer(this, 23, 0);
        // The arms sit at x = -1.75 and +1.75 on the body, with boxes offset so they line up
        // symmetrically.
        rightArm.func_78790_a(-1.25F, -0.5F, -1.0F, 2, 4, 2, -0.1F);
        rightArm.func_78793_a(-1.75F, 0.25F, 0.0F);
        body.func_78792_a(rightArm);

        leftArm = new ModelRenderer(this, 23, 6);
        leftArm.func_78790_a(-0.75F, -0.5F, -1.0F, 2, 4, 2, -0.1F);
        leftArm.func_78793_a(1.75F, 0.25F, 0.0F);
        body.func_78792_a(leftArm);

        // Both wings share one texture; the left one is mirrored.
        leftWing = new ModelRenderer(this, 16, 14);
        leftWing.field_78809_i = true;
        // Zero width on x makes each wing a flat 5 by 8 plane.
        leftWing.func_78790_a(0.0F, 0.0F, 0.0F, 0, 5, 8, 0.0F);
        leftWing.func_78793_a(0.5F, 1.0F, 1.0F);
        body.func_78792_a(leftWing);

        rightWing = new ModelRenderer(this, 16, 14);
        rightWing.func_78790_a(0.0F, 0.0F, 0.0F, 0, 5, 8, 0.0F);
        rightWing.func_78793_a(-0.5F, 1.0F, 1.0F);
        body.func_78792_a(rightWing);
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                       float headPitch, float scale) {
        // The pose has to be set before rendering, or the parts would be drawn with the previous
        // frame's angles.
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        root.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                                  float headPitch, float scale, Entity entity) {
        // The model instance is shared by every vex, so all 21 angles are cleared first to stop
        // one vex's pose carrying over to the next.
        root.field_78795_f = 0.0F;
        root.field_78796_g = 0.0F;
        root.field_78808_h = 0.0F;
        head.field_78795_f = 0.0F;
        head.field_78796_g = 0.0F;
        head.field_78808_h = 0.0F;
        body.field_78795_f = 0.0F;
        body.field_78796_g = 0.0F;
        body.field_78808_h = 0.0F;
        rightArm.field_78795_f = 0.0F;
        rightArm.field_78796_g = 0.0F;
        rightArm.field_78808_h = 0.0F;
        leftArm.field_78795_f = 0.0F;
        leftArm.field_78796_g = 0.0F;
        leftArm.field_78808_h = 0.0F;
        rightWing.field_78795_f = 0.0F;
        rightWing.field_78796_g = 0.0F;
        rightWing.field_78808_h = 0.0F;
        leftWing.field_78795_f = 0.0F;
        leftWing.field_78796_g = 0.0F;
        leftWing.field_78808_h = 0.0F;

        // Any entity that is not an EntityVex is never treated as charging.
        boolean charging = entity instanceof EntityVex && ((EntityVex) entity).func_190647_dj();

        // 0.017453292 is pi/180, converting degrees to radians; a 30 degree yaw becomes about
        // 0.524.
        head.field_78796_g = netHeadYaw * 0.017453292F;
        head.field_78795_f = headPitch * 0.017453292F;

        if (emptyHandsPose) {
            // cos(ageInTicks × 5.5°) × 0.1 swings between -0.1 and 0.1. At ageInTicks 0 the right
            // arm gets 0.2π + 0.1 ≈ 0.728, and the left arm the negative of that.
            final float flap = MathHelper.func_76134_b(ageInTicks * 5.5F * 0.017453292F) * 0.1F;
            rightArm.field_78808_h = 0.62831855F + flap;
            leftArm.field_78808_h = -(0.62831855F + flap);
            if (charging) {
                body.field_78795_f = 0.0F;

                // Raise each arm that holds an item, taking the main hand's side into account.
                EntityVex vex = (EntityVex) entity;
                // For a left-handed vex the main-hand stack belongs to the left arm, so the stacks
                // are swapped before being mapped to sides.
                boolean rightMain = vex.func_184591_cq() == EnumHandSide.RIGHT;
                ItemStack right = rightMain ? vex.func_184614_ca() : vex.func_184592_cb();
                ItemStack left = rightMain ? vex.func_184592_cb() : vex.func_184614_ca();
                // The negated func_190926_b results tell armsCharging which side holds something.
                armsCharging(!right.func_190926_b(), !left.func_190926_b(), flap);
            } else {
                // π/20 is a 9 degree forward lean used whenever the vex is not charging.
                body.field_78795_f = (float) Math.PI / 20F;
            }
        } else {
            final float wave = 0.62831855F + MathHelper.func_76134_b(ageInTicks * 5.5F * 0.017453292F) * 0.1F;
            if (charging) {
                body.field_78795_f = 0.0F;

                // 3.6651914 is 7π/6, or 210 degrees, and π/12 is 15 degrees; in this pose only the
                // right arm is raised.
                rightArm.field_78795_f = 3.6651914F;
                rightArm.field_78796_g = (float) (Math.PI / 12D);
                rightArm.field_78808_h = -0.47123888F; // -0.15 * pi
            } else {
                body.field_78795_f = (float) Math.PI / 20F;
                rightArm.field_78808_h = wave;
            }

            // The left arm mirrors the wave in both branches, including while the right arm is
            // raised.
            leftArm.field_78808_h = -wave;
        }

        // Wing flap: a steady spread plus a cosine swing over time.
        rightWing.field_78797_d = 1.0F;
        leftWing.field_78797_d = 1.0F;
        // 45.836624 degrees per tick becomes 0.8 radians per tick after conversion, so the flap
        // repeats about every 7.85 ticks. The spread is 1.0995574 (0.35π, 63 degrees) plus up to
        // ±16.2 degrees.
        final float timer = ageInTicks * 45.836624F;
        leftWing.field_78796_g = 1.0995574F + MathHelper.func_76134_b(timer * 0.017453292F) * 0.017453292F * 16.2F;
        // The right wing copies the left with the sign flipped, keeping the flap symmetric.
        rightWing.field_78796_g = -leftWing.field_78796_g;
        leftWing.field_78808_h = -0.47123888F;
        leftWing.field_78795_f = 0.47123888F;
        rightWing.field_78808_h = 0.47123888F;
        rightWing.field_78795_f = 0.47123888F;
    }

    /**
     * If either hand holds something, only the holding arms are raised, and an empty arm keeps the
     * idle angle set just before. With both hands empty, both arms point forward.
     */
    private void armsCharging(boolean rightHolds, boolean leftHolds, float flap) {
        if (rightHolds || leftHolds) {
            if (rightHolds) {
                rightArm.field_78795_f = 3.6651914F;
                rightArm.field_78796_g = (float) (Math.PI / 12D);
                rightArm.field_78808_h = -0.47123888F; // -0.15 * pi
            }
            if (leftHolds) {
                leftArm.field_78795_f = 3.6651914F;
                leftArm.field_78796_g = -((float) (Math.PI / 12D));
                leftArm.field_78808_h = 0.47123888F; // 0.15 * pi
            }
        } else {
            // Both hands empty: both arms forward, with the bob on either side.
            rightArm.field_78795_f = -1.2217305F;
            rightArm.field_78796_g = (float) (Math.PI / 12D);
            rightArm.field_78808_h = -0.47123888F - flap; // -0.15 * pi

            leftArm.field_78795_f = -1.2217305F;
            leftArm.field_78796_g = -((float) (Math.PI / 12D));
            leftArm.field_78808_h = 0.47123888F + flap; // 0.15 * pi
        }
    }

    /**
     * Moves the current matrix onto the given arm, scaled and offset for a held item, so items
     * follow the arm's pose.
     */
    void translateToHand(EnumHandSide side, float scale) {
        // Applies the root, body and arm transforms in the same parent-to-child order as the tree,
        // then shrinks to 0.55 and shifts by ±3/64 on x, depending on side.
        boolean right = side == EnumHandSide.RIGHT;
        root.func_78794_c(scale);
        body.func_78794_c(scale);
        (right ? rightArm : leftArm).func_78794_c(scale);
        GlStateManager.func_179152_a(0.55F, 0.55F, 0.55F);
        GlStateManager.func_179109_b(right ? 0.046875F : -0.046875F, -0.15625F, 0.078125F);
    }
}
