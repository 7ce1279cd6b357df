/*
 * Builds the newer horse model as a tree of boxes in its constructor and poses it each frame. Tail
 * and saddle hang off the body; head, mane and mouth hang off the neck; ears and bridle hang off
 * the head; the four legs are separate roots. func_78088_a poses the parts through func_78087_a
 * and then draws the six roots through the static render. render is shared, so other models can
 * pass their own parts to it. Posing sets the saddle's visibility, the neck's turn and nod, the
 * diagonal leg swing and the tail's lift, all held on the one model instance.
 */
package com.midezo.backportcore.horse.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The newer horse model on a 64x64 texture, built on 1.12.2's ModelBase: a body with the tail and
 * saddle, a neck carrying the head, mane and mouth, and four legs. Every box is grown by the
 * given amount, so the same model with 0.1 draws armor over the horse.
 */
@SideOnly(Side.CLIENT)
public class ModernHorseModel extends ModelBase {

    /** 30 degrees: the neck's and the tail's rest pitch. */
    private static final float REST = 0.5235988F;
    /**
     * Degrees to radians (pi / 180).
     */
    private static final float RAD = 0.017453292F;

    /**
     * Only body, neck and the four legs are drawn directly; tail, saddle and head are kept as
     * fields so that posing can reach them.
     */
    private final ModelRenderer body;
    private final ModelRenderer tail;
    private final ModelRenderer saddle;
    private final ModelRenderer neck;
    private final ModelRenderer head;
    /**
     * Four bridle pieces that are always shown or hidden together.
     */
    private final ModelRenderer[] headSaddle;
    private final ModelRenderer leftHindLeg;
    private final ModelRenderer rightHindLeg;
    private final ModelRenderer leftFrontLeg;
    private final ModelRenderer rightFrontLeg;

    /**
     * grow inflates every box. Some boxes get a fixed extra on top: body 0.05, saddle 0.5, the two
     * bridle straps 0.22 and 0.2, while the ears get -0.001.
     */
    public ModernHorseModel(float grow) {
        field_78090_t = 64;
        field_78089_u = 64;

        body = new ModelRenderer(this, 0, 32);
        body.func_78790_a(-5.0F, -8.0F, -17.0F, 10, 10, 22, grow + 0.05F);
        body.func_78793_a(0.0F, 11.0F, 5.0F);

        tail = new ModelRenderer(this, 42, 36);
        tail.func_78790_a(-1.5F, 0.0F, 0.0F, 3, 14, 4, grow);
        tail.func_78793_a(0.0F, -5.0F, 2.0F);
        // As the body's child, the tail moves with the body; its pivot sits 5 units above and 2
        // units behind the body's pivot.
        body.func_78792_a(tail);

        saddle = new ModelRenderer(this, 26, 0);
        // The saddle has no pivot of its own, so it sits at the body's pivot. Its box is grown 0.5
        // more so that it wraps the body.
        saddle.func_78790_a(-5.0F, -8.0F, -9.0F, 10, 9, 9, grow + 0.5F);
        body.func_78792_a(saddle);

        neck = new ModelRenderer(this, 0, 35);
        neck.func_78790_a(-2.05F, -6.0F, -2.0F, 4, 12, 7, grow);
        // The neck is a root of its own, so the yaw and pitch set in func_78087_a also turn the
        // head, mane, mouth, ears and bridle attached under it.
        neck.func_78793_a(0.0F, 4.0F, -12.0F);

        head = new ModelRenderer(this, 0, 13);
        head.func_78790_a(-3.0F, -11.0F, -2.0F, 6, 5, 7, grow);
        neck.func_78792_a(head);

        ModelRenderer mane = new ModelRenderer(this, 56, 36);
        mane.func_78790_a(-1.0F, -11.0F, 5.01F, 2, 16, 2, grow);
        neck.func_78792_a(mane);

        ModelRenderer mouth = new ModelRenderer(this, 0, 25);
        mouth.func_78790_a(-2.0F, -11.0F, -7.0F, 4, 5, 5, grow);
        neck.func_78792_a(mouth);

        // Both ears share one texture spot; the tiny shrink keeps them from flickering into the head.
        ModelRenderer leftEar = new ModelRenderer(this, 19, 16);
        // The ear boxes mirror each other about x = 0: this one spans 0.55 to 2.55, and the right
        // ear spans -2.55 to -0.55.
        leftEar.func_78790_a(0.55F, -13.0F, 4.0F, 2, 3, 1, grow - 0.001F);
        head.func_78792_a(leftEar);
        ModelRenderer rightEar = new ModelRenderer(this, 19, 16);
        rightEar.func_78790_a(-2.55F, -13.0F, 4.0F, 2, 3, 1, grow - 0.001F);
        head.func_78792_a(rightEar);

        // The bridle: a strap round the head and round the mouth, and a ring on each side.
        headSaddle = new ModelRenderer[] {
                new ModelRenderer(this, 1, 1), new ModelRenderer(this, 19, 0),
                new ModelRenderer(this, 29, 5), new ModelRenderer(this, 29, 5)};
        headSaddle[0].func_78790_a(-3.0F, -11.0F, -1.9F, 6, 5, 6, grow + 0.22F);
        headSaddle[1].func_78790_a(-2.0F, -11.0F, -4.0F, 4, 5, 2, grow + 0.2F);
        // The rings are also mirrored: this one spans x 2 to 3, the next spans -3 to -2.
        headSaddle[2].func_78790_a(2.0F, -9.0F, -6.0F, 1, 2, 2, grow);
        headSaddle[3].func_78790_a(-3.0F, -9.0F, -6.0F, 1, 2, 2, grow);
        for (ModelRenderer part : headSaddle) {
            head.func_78792_a(part);
        }

        // The left legs use the right legs' texture, mirrored.
        leftHindLeg = leg(true, 4.0F, 7.0F, -1.0F, grow);
        // Hind legs pivot at z 7 and front legs at z -10. The front legs' boxes start further
        // forward, at -1.9 rather than -1.0.
        rightHindLeg = leg(false, -4.0F, 7.0F, -1.0F, grow);
        leftFrontLeg = leg(true, 4.0F, -10.0F, -1.9F, grow);
        rightFrontLeg = leg(false, -4.0F, -10.0F, -1.9F, grow);
    }

    /**
     * Each leg is 4 wide. A left box spans -3 to 1 and a right box -1 to 3, so with pivots at x 4
     * and -4 the legs cover 1 to 5 and -5 to -1, which mirror each other.
     */
    private ModelRenderer leg(boolean left, float x, float z, float boxZ, float grow) {
        ModelRenderer leg = new ModelRenderer(this, 48, 21);
        leg.field_78809_i = left;
        leg.func_78790_a(left ? -3.0F : -1.0F, -1.01F, boxZ, 4, 11, 4, grow);
        leg.func_78793_a(x, 14.0F, z);
        return leg;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scale) {
        render(this, entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale,
                body, neck, leftHindLeg, rightHindLeg, leftFrontLeg, rightFrontLeg);
    }

    /**
     * Poses the model for the entity and draws its parts; a young animal (a foal, a kid) at half size, standing on
     * the ground.
     */
    public static void render(ModelBase model, Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch, float scale, ModelRenderer... parts) {
        // Posing runs before any matrix change, so each part's rotation is already set when it is
        // drawn.
        model.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        // When field_78091_s is set, the model is halved and then shifted by 24 units in the
        // halved space, which is 12 in full-size units. A foot at y 24 halves to 12, and 12 + 12
        // puts it back at 24, so the small animal still stands on the ground.
        if (model.field_78091_s) {
            GlStateManager.func_179094_E();
            GlStateManager.func_179152_a(0.5F, 0.5F, 0.5F);
            GlStateManager.func_179109_b(0.0F, 24.0F * scale, 0.0F);
        }
        for (ModelRenderer part : parts) {
            part.func_78785_a(scale);
        }
        // Pops only when the push above happened, which keeps the matrix stack balanced.
        if (model.field_78091_s) {
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Posing writes into the shared part objects, so a model used for several horses must be posed
     * again before each one is drawn, as render does.
     */
    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scale, Entity entity) {
        // The saddle and bridle show only on a saddled horse.
        boolean saddled = entity instanceof AbstractHorse && ((AbstractHorse) entity).func_110257_ck();
        saddle.field_78807_k = !saddled;
        for (ModelRenderer part : headSaddle) {
            part.field_78807_k = !saddled;
        }

        // The head turns at most 20 degrees to either side of the body.
        neck.field_78796_g = MathHelper.func_76131_a(netHeadYaw, -20.0F, 20.0F) * RAD;
        float pitch = headPitch * RAD;
        // A walking horse nods.
        if (limbSwingAmount > 0.2F) {
            // At limbSwingAmount 1.0 the nod adds up to ±0.15 rad; at 0.2 or below there is no nod
            // at all.
            pitch += MathHelper.func_76134_b(limbSwing * 0.8F) * 0.15F * limbSwingAmount;
        }
        neck.field_78795_f = REST + pitch;

        // Diagonal legs move together, swinging up to 0.8 rad at full speed.
        float swing = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 0.8F * limbSwingAmount;
        leftHindLeg.field_78795_f = swing;
        rightHindLeg.field_78795_f = -swing;
        leftFrontLeg.field_78795_f = -swing;
        rightFrontLeg.field_78795_f = swing;

        // The tail lifts as the horse speeds up.
        tail.field_78795_f = REST + limbSwingAmount * 0.75F;
    }
}
