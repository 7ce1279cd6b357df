/*
 * Draws a living entity as a part tree baked once from a LayerDefinition. The render entry point
 * first runs the pose step and then draws the root at the given scale. The pose step puts every
 * part back to its initial pose and then passes the entity to the subclass's setupAnim. Partial
 * ticks from the per-frame hook are kept in a field so setupAnim can read them. Static helpers
 * give a four-legged walk cycle and small float maths.
 */
package com.midezo.backportcore.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Model base for animated mobs built from a baked {@link ModelPart} tree. Each render resets the tree to its initial
 * pose and then hands the entity to {@link #setupAnim}.
 */
@SideOnly(Side.CLIENT)
public abstract class BabyModel<T extends EntityLivingBase> extends ModelBase {
	protected static final float AGE_SCALE = 0.5F;
	/**
	 * Degrees-to-radians factor (π/180), used to turn head yaw and pitch given in degrees into
	 * part angles in radians, e.g. 90 * RAD ≈ 1.5708.
	 */
	protected static final float RAD = 0.017453292F;

	protected final ModelPart root;
	protected float partialTicks;

	protected BabyModel(LayerDefinition layer) {
		this.root = layer.bakeRoot();
	}

	@Override
	public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks) {
		// setupAnim is not passed partial ticks, so subclasses read them from this field, which
		// holds the latest value until the next call.
		this.partialTicks = partialTicks;
	}

	@Override
	public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
		// The pose has to be set before drawing, or the root would render with the previous
		// frame's angles.
		func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
		this.root.render(scale);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entity) {
		// Pose fields are also changed by adding to them, so without this reset offsets would pile
		// up from frame to frame.
		this.root.resetPoseAll();
		setupAnim((T) entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
	}

	/** Computes and loads a pose onto the part tree. */
	protected abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

	/** Standard quadruped walk phase: head tilt + four alternating legs. */
	protected static void quadruped(ModelPart head, ModelPart rightHindLeg, ModelPart leftHindLeg,
									ModelPart rightFrontLeg, ModelPart leftFrontLeg,
									float pos, float speed, float yRot, float xRot) {
		head.xRot = xRot * RAD;
		head.yRot = yRot * RAD;

		// The hind-right and front-left legs share one phase, and the other pair is offset by π,
		// so diagonal legs swing together. The swing is ±1.4 * speed radians, e.g. speed 0.5 gives
		// ±0.7.
		rightHindLeg.xRot = cos(pos * 0.6662F) * 1.4F * speed;
		leftHindLeg.xRot = cos(pos * 0.6662F + (float) Math.PI) * 1.4F * speed;
		rightFrontLeg.xRot = cos(pos * 0.6662F + (float) Math.PI) * 1.4F * speed;
		leftFrontLeg.xRot = cos(pos * 0.6662F) * 1.4F * speed;
	}

	protected static float cos(float f) {
		return MathHelper.func_76134_b(f);
	}

	protected static float sin(float f) {
		return MathHelper.func_76126_a(f);
	}

	protected static float lerp(float delta, float a, float b) {
		// A delta of 0 gives a and 1 gives b, e.g. lerp(0.25, 0, 8) = 0 + 0.25 * 8 = 2, and values
		// outside 0..1 extrapolate.
		return a + delta * (b - a);
	}

	protected static float clamp(float v, float min, float max) {
		// Expects min <= max, and a NaN v fails both tests and is returned as is.
		return v < min ? min : v > max ? max : v;
	}
}
