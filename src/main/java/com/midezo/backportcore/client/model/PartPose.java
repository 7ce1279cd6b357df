/*
 * An immutable set of nine floats: a part's offset, its rotation in radians and its scale on each
 * axis.
 */
package com.midezo.backportcore.client.model;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** The initial pose of a part: pivot offset, rotation in radians and scale. */
@SideOnly(Side.CLIENT)
public final class PartPose {
	/** At the parent's origin, unrotated, unscaled. */
	public static final PartPose ZERO = new PartPose(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);

	public final float x, y, z;
	public final float xRot, yRot, zRot;
	public final float xScale, yScale, zScale;

	/**
	 * The constructor is private, so ZERO is the only instance created in this code; a scale of
	 * 1.0 on every axis leaves the part's size unchanged.
	 */
	private PartPose(float x, float y, float z, float xRot, float yRot, float zRot,
					 float xScale, float yScale, float zScale) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.xRot = xRot;
		this.yRot = yRot;
		this.zRot = zRot;
		this.xScale = xScale;
		this.yScale = yScale;
		this.zScale = zScale;
	}
}
