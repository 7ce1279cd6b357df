/*
 * Holds a part's pose before baking; bake turns it into a ModelPart with empty cube and child
 * collections.
 */
package com.midezo.backportcore.client.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** An unbaked part and its initial pose, baked into a {@link ModelPart}. */
@SideOnly(Side.CLIENT)
public final class PartDefinition {
	private final PartPose pose;

	/**
	 * Package-private, so parts are created only inside this package, as MeshDefinition does for
	 * its root.
	 */
	PartDefinition(PartPose pose) {
		this.pose = pose;
	}

	/** A new part without cubes or children, loaded with the initial pose. */
	public ModelPart bake(int texWidth, int texHeight) {
		ModelPart part = new ModelPart(new ArrayList<>(), new LinkedHashMap<>());
		// The pose is set as the initial pose and then loaded as the current one, so the fresh
		// part starts out in that pose.
		part.setInitialPose(this.pose);
		part.loadPose(this.pose);
		return part;
	}
}
