/*
 * Keeps a mesh together with the texture width and height that baking needs, and turns them into a
 * ModelPart tree on request.
 */
package com.midezo.backportcore.client.model;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** A mesh plus texture size, baked into a {@link ModelPart} tree. */
@SideOnly(Side.CLIENT)
public final class LayerDefinition {
	private final MeshDefinition mesh;
	private final int texWidth;
	private final int texHeight;

	private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
		this.mesh = mesh;
		this.texWidth = texWidth;
		this.texHeight = texHeight;
	}

	public static LayerDefinition create(MeshDefinition mesh, int texWidth, int texHeight) {
		return new LayerDefinition(mesh, texWidth, texHeight);
	}

	/**
	 * Every call runs the bake of the mesh root again with this layer's texture size.
	 */
	public ModelPart bakeRoot() {
		return this.mesh.getRoot().bake(this.texWidth, this.texHeight);
	}
}
