/*
 * Builds and poses the goat's model parts on a 64x64 texture. The constructor lays out the head
 * with its ears and goatee, the horns and nose as children of the head, the body with its coat,
 * and four legs from one helper. Because horns and nose are children, they turn with the head.
 * Rendering is handed to ModernHorseModel.render with the head, body and legs, while
 * setRotationAngles hides missing horns, aims the head and swings the legs in diagonal pairs.
 */
package com.midezo.backportcore.goat.client;

import com.midezo.backportcore.goat.EntityGoat;
import com.midezo.backportcore.horse.client.ModernHorseModel;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The goat on a 64x64 texture, built on 1.12.2's ModelBase: a head with ears, goatee, nose and
 * two horns that show only while the goat has them, a body and four legs. The head dips while
 * the goat lowers it to ram.
 */
@SideOnly(Side.CLIENT)
public class ModelGoat extends ModelBase {

    /**
     * Converts degrees to radians; the look yaw and pitch arrive in degrees.
     */
    private static final float RAD = 0.017453292F;

    private final ModelRenderer head;
    private final ModelRenderer leftHorn;
    private final ModelRenderer rightHorn;
    private final ModelRenderer body;
    private final ModelRenderer leftHindLeg;
    private final ModelRenderer rightHindLeg;
    private final ModelRenderer leftFrontLeg;
    private final ModelRenderer rightFrontLeg;

    public ModelGoat() {
        field_78090_t = 64;
        field_78089_u = 64;

        head = new ModelRenderer(this, 2, 61);
        head.func_78790_a(-6.0F, -11.0F, -10.0F, 3, 2, 1, 0.0F);
        // The left ear is the right one's texture, mirrored.
        head.field_78809_i = true;
        head.func_78790_a(2.0F, -11.0F, -10.0F, 3, 2, 1, 0.0F);
        // Mirroring is switched off again so cubes added later keep normal texture mapping.
        head.field_78809_i = false;
        // Moves the texture offset for the next cube, a flat box with zero width.
        head.func_78784_a(23, 52);
        head.func_78790_a(-0.5F, -3.0F, -14.0F, 0, 7, 5, 0.0F);
        head.func_78793_a(1.0F, 14.0F, 0.0F);

        leftHorn = new ModelRenderer(this, 12, 55);
        leftHorn.func_78790_a(-0.01F, -16.0F, -10.0F, 2, 7, 2, 0.0F);
        // Added as children, so the horns follow the head's rotation and can be hidden one at a
        // time.
        head.func_78792_a(leftHorn);
        rightHorn = new ModelRenderer(this, 12, 55);
        rightHorn.func_78790_a(-2.99F, -16.0F, -10.0F, 2, 7, 2, 0.0F);
        head.func_78792_a(rightHorn);

        // The nose juts forward and down, tilted 55 degrees.
        ModelRenderer nose = new ModelRenderer(this, 34, 46);
        nose.func_78790_a(-3.0F, -4.0F, -8.0F, 5, 7, 10, 0.0F);
        nose.func_78793_a(0.0F, -8.0F, -8.0F);
        nose.field_78795_f = 0.9599F;
        head.func_78792_a(nose);

        // The body is the trunk and, over its front, the shaggy coat.
        body = new ModelRenderer(this, 1, 1);
        body.func_78790_a(-4.0F, -17.0F, -7.0F, 9, 11, 16, 0.0F);
        body.func_78784_a(0, 28);
        body.func_78790_a(-5.0F, -18.0F, -8.0F, 11, 14, 11, 0.0F);
        // The body pivots at y 24, while the head and the legs pivot at 14.
        body.func_78793_a(0.0F, 24.0F, 0.0F);

        leftHindLeg = leg(36, 29, 4.0F, 6, 1.0F, 4.0F);
        rightHindLeg = leg(49, 29, 4.0F, 6, -3.0F, 4.0F);
        leftFrontLeg = leg(49, 2, 0.0F, 10, 1.0F, -6.0F);
        rightFrontLeg = leg(35, 2, 0.0F, 10, -3.0F, -6.0F);
    }

    /**
     * Each leg is a 3x3 box hanging from a pivot at y 14. The hind legs start 4 units down and run
     * 6, and the front legs start at 0 and run 10, so every leg ends at 14 + 4 + 6 = 14 + 0 + 10 =
     * 24, the body's pivot height.
     */
    private ModelRenderer leg(int u, int v, float top, int length, float x, float z) {
        ModelRenderer leg = new ModelRenderer(this, u, v);
        leg.func_78790_a(0.0F, top, 0.0F, 3, length, 3, 0.0F);
        leg.func_78793_a(x, 14.0F, z);
        return leg;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scale) {
        // The horns and nose are not passed; they render as children of the head.
        ModernHorseModel.render(this, entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale,
                head, body, leftHindLeg, rightHindLeg, leftFrontLeg, rightFrontLeg);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scale, Entity entity) {
        boolean goat = entity instanceof EntityGoat;
        // Any entity other than a goat leaves both horns shown; a goat hides each horn it lacks.
        leftHorn.field_78807_k = goat && !((EntityGoat) entity).hasLeftHorn();
        rightHorn.field_78807_k = goat && !((EntityGoat) entity).hasRightHorn();

        head.field_78796_g = netHeadYaw * RAD;
        head.field_78795_f = headPitch * RAD;
        // Lowering the head to ram overrides the look pitch.
        float ram = goat ? ((EntityGoat) entity).getRammingXHeadRot() : 0.0F;
        // Zero counts as not ramming, so a ram angle of exactly zero never overrides the look
        // pitch.
        if (ram != 0.0F) {
            head.field_78795_f = ram;
        }

        // Diagonal legs move together, up to 1.4 rad at full speed.
        float swing = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        // The right hind and left front legs share the sign of swing, and the other two legs take
        // its negative.
        rightHindLeg.field_78795_f = swing;
        leftHindLeg.field_78795_f = -swing;
        rightFrontLeg.field_78795_f = -swing;
        leftFrontLeg.field_78795_f = swing;
    }
}
