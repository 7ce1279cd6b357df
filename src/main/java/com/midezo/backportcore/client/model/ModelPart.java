/*
 * One node of a model tree: pose fields that animations set directly or shift through the Posable
 * offsets, a list of cubes, and named children. resetPoseAll puts the baked initial pose back on
 * the whole subtree. render pushes a GL matrix and applies translation, rotation in Z, Y, X order
 * and scale. It then plays the cubes' display list, compiled on first use, draws the children, and
 * pops the matrix, so each child inherits its parent's transform.
 */
package com.midezo.backportcore.client.model;

import com.midezo.backportcore.client.anim.Posable;
import com.midezo.backportcore.client.anim.Vec3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import org.lwjgl.opengl.GL11;

/**
 * A baked model part: cubes compiled into one GL display list, a pivot, mutable pose fields for animations, and a
 * child tree drawn under the part's transform.
 */
@SideOnly(Side.CLIENT)
public final class ModelPart implements Posable {
	/**
	 * Radians-to-degrees factor for the rotation calls, e.g. a pose angle of π/2 becomes about 90.
	 */
	private static final float DEG = 57.29578F;

	/**
	 * Pivot offset in model units, multiplied by the render scale when translating.
	 */
	public float x, y, z;
	/**
	 * Angles in radians.
	 */
	public float xRot, yRot, zRot;
	public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
	public boolean visible = true;

	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;

	/**
	 * Stays ZERO unless setInitialPose is called, and this is what resetPoseAll loads.
	 */
	private PartPose initialPose = PartPose.ZERO;
	/**
	 * The list is built with the scale passed to the first render, and later renders reuse it
	 * whatever scale they pass.
	 */
	private int displayList = -1; // -1 = not yet compiled

	ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = cubes;
		this.children = children;
	}

	void setInitialPose(PartPose pose) {
		this.initialPose = pose;
	}

	public void loadPose(PartPose pose) {
		this.x = pose.x;
		this.y = pose.y;
		this.z = pose.z;
		this.xRot = pose.xRot;
		this.yRot = pose.yRot;
		this.zRot = pose.zRot;
		this.xScale = pose.xScale;
		this.yScale = pose.yScale;
		this.zScale = pose.zScale;
	}

	/** Resets this part and all descendants to their baked initial pose (call at the start of each setupAnim). */
	public void resetPoseAll() {
		loadPose(this.initialPose);
		for (ModelPart child : this.children.values()) {
			child.resetPoseAll();
		}
	}

	/**
	 * Copies only the nine pose values, not visibility, cubes or children.
	 */
	public void copyFrom(ModelPart other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		this.xRot = other.xRot;
		this.yRot = other.yRot;
		this.zRot = other.zRot;
		this.xScale = other.xScale;
		this.yScale = other.yScale;
		this.zScale = other.zScale;
	}

	public boolean hasChild(String name) {
		return this.children.containsKey(name);
	}

	/**
	 * Throws instead of returning null, so callers that are unsure should check hasChild first.
	 */
	public ModelPart getChild(String name) {
		ModelPart part = this.children.get(name);
		if (part == null) {
			throw new NoSuchElementException("Can't find part " + name);
		}
		return part;
	}

	/**
	 * Maps name to this part, then adds direct children, then every deeper descendant by
	 * depth-first recursion. Keys already in out are never replaced, so the first part seen under
	 * a repeated name wins.
	 */
	public void collect(String name, Map<String, ModelPart> out) {
		if (!out.containsKey(name)) {
			out.put(name, this); // own entry first; its subtree never shadows earlier matches
		}
		for (Map.Entry<String, ModelPart> entry : this.children.entrySet()) {
			if (!out.containsKey(entry.getKey())) {
				out.put(entry.getKey(), entry.getValue());
			}
		}
		for (ModelPart child : new ArrayList<>(this.children.values())) {
			child.collectChildren(out);
		}
	}

	private void collectChildren(Map<String, ModelPart> out) {
		for (Map.Entry<String, ModelPart> entry : this.children.entrySet()) {
			if (!out.containsKey(entry.getKey())) {
				out.put(entry.getKey(), entry.getValue());
			}
		}
		for (ModelPart child : this.children.values()) {
			child.collectChildren(out);
		}
	}

	@Override
	public void offsetPos(Vec3f v) {
		// Adds to the current value rather than setting it, which is why the tree is reset before
		// each animation.
		this.x += v.x;
		this.y += v.y;
		this.z += v.z;
	}

	@Override
	public void offsetRotation(Vec3f v) {
		this.xRot += v.x;
		this.yRot += v.y;
		this.zRot += v.z;
	}

	@Override
	public void offsetScale(Vec3f v) {
		this.xScale += v.x;
		this.yScale += v.y;
		this.zScale += v.z;
	}

	public void render(float scale) {
		// A hidden part also hides all its children. A part with nothing to draw skips the push
		// and pop entirely.
		if (!this.visible || (this.cubes.isEmpty() && this.children.isEmpty())) {
			return;
		}
		GlStateManager.func_179094_E();
		translateAndRotate(scale);

		if (!this.cubes.isEmpty()) {
			if (this.displayList < 0) {
				compile(scale);
			}
			GlStateManager.func_179148_o(this.displayList);
		}
		for (ModelPart child : this.children.values()) {
			child.render(scale);
		}
		GlStateManager.func_179121_F();
	}

	public void translateAndRotate(float scale) {
		// Translating first makes the rotations and scale below pivot around (x, y, z) times
		// scale.
		GlStateManager.func_179109_b(this.x * scale, this.y * scale, this.z * scale);
		// Zero angles skip their calls, and the Z, Y, X order decides how combined rotations
		// compose.
		if (this.zRot != 0.0F) {
			GlStateManager.func_179114_b(this.zRot * DEG, 0.0F, 0.0F, 1.0F);
		}
		if (this.yRot != 0.0F) {
			GlStateManager.func_179114_b(this.yRot * DEG, 0.0F, 1.0F, 0.0F);
		}
		if (this.xRot != 0.0F) {
			GlStateManager.func_179114_b(this.xRot * DEG, 1.0F, 0.0F, 0.0F);
		}
		// Applied after rotation, so the scale acts along the part's rotated axes and carries over
		// to its children.
		if (this.xScale != 1.0F || this.yScale != 1.0F || this.zScale != 1.0F) {
			GlStateManager.func_179152_a(this.xScale, this.yScale, this.zScale);
		}
	}

	private void compile(float scale) {
		this.displayList = GLAllocation.func_74526_a(1);
		// In compile mode the commands are recorded, not run, so the call-list step that follows
		// is what actually draws the cubes on the first frame.
		GlStateManager.func_187423_f(this.displayList, GL11.GL_COMPILE);
		for (Cube cube : this.cubes) {
			cube.draw(scale);
		}
		GlStateManager.func_187415_K();
	}
}
