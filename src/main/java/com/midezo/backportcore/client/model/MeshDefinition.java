/*
 * Owns a model's root PartDefinition, created at PartPose.ZERO.
 */
package com.midezo.backportcore.client.model;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** An unbaked part tree, starting at its root part. */
@SideOnly(Side.CLIENT)
public final class MeshDefinition {
	/**
	 * Each MeshDefinition creates its own root, and getRoot returns that same instance every time.
	 */
	private final PartDefinition root = new PartDefinition(PartPose.ZERO);

	public PartDefinition getRoot() {
		return this.root;
	}
}
