package com.midezo.backportcore.client.model;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import org.lwjgl.opengl.GL11;

/** One textured cuboid (6 quads, 24 verts), stored in model units and scaled at draw time. */
@SideOnly(Side.CLIENT)
final class Cube {
	private static final float[][] NORMALS = {
			{ 0, -1, 0 }, { 0, 1, 0 }, { -1, 0, 0 }, { 0, 0, -1 }, { 1, 0, 0 }, { 0, 0, 1 }
	}; // down, up, west, north, east, south

	private final float[][][] faces = new float[6][][]; // [face][vertex]{x,y,z,u,v}
	private final float[][] normals = new float[6][];

	Cube(int texU, int texV, float minX, float minY, float minZ, float width, float height, float depth,
		 float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
		float maxX = minX + width;
		float maxY = minY + height;
		float maxZ = minZ + depth;

		// Grow inflates the box on every side, while the UVs keep using the ungrown width, height
		// and depth.
		minX -= growX;
		minY -= growY;
		minZ -= growZ;
		maxX += growX;
		maxY += growY;
		maxZ += growZ;

		// Swapping before the corners are built flips every face along X without moving its UV
		// rectangle.
		if (mirror) {
			float t = maxX;
			maxX = minX;
			minX = t;
		}

		// Eight corners.
		float[] t0 = { minX, minY, minZ };
		float[] t1 = { maxX, minY, minZ };
		float[] t2 = { maxX, maxY, minZ };
		float[] t3 = { minX, maxY, minZ };
		float[] l0 = { minX, minY, maxZ };
		float[] l1 = { maxX, minY, maxZ };
		float[] l2 = { maxX, maxY, maxZ };
		float[] l3 = { minX, maxY, maxZ };

		// Box UV layout:
		// down = [u+D, v → u+D+W, v+D], up = [u+D+W, v+D → u+D+2W, v],
		// west = [u, v+D → u+D, v+D+H], north = [u+D, v+D → u+D+W, v+D+H],
		// east = [u+D+W, v+D → u+D+W+D, v+D+H], south = [u+D+W+D, v+D → u+D+2W+D, v+D+H].
		float u0 = texU, u1 = texU + depth, u2 = texU + depth + width;
		// Example with texU 0, texV 0, width 4, height 6 and depth 2: u1 is 2, u2 is 6, u22 is 10,
		// u3 is 8 and u4 is 12; v1 is 2 and v2 is 8. These are pixels, which face divides by the
		// texture size.
		float u22 = texU + depth + width + width, u3 = texU + depth + width + depth,
				u4 = texU + depth + width + depth + width;
		float v0 = texV, v1 = texV + depth, v2 = texV + depth + height;

		face(0, new float[][] { l1, l0, t0, t1 }, u1, v0, u2, v1, texWidth, texHeight, mirror); // bottom
		// Passing v1 before v0 flips the top face's texture vertically.
		face(1, new float[][] { t2, t3, l3, l2 }, u2, v1, u22, v0, texWidth, texHeight, mirror); // top
		face(2, new float[][] { t0, l0, l3, t3 }, u0, v1, u1, v2, texWidth, texHeight, mirror); // west (minX)
		face(3, new float[][] { t1, t0, t3, t2 }, u1, v1, u2, v2, texWidth, texHeight, mirror); // north (minZ)
		face(4, new float[][] { l1, t1, t2, l2 }, u2, v1, u3, v2, texWidth, texHeight, mirror); // east (maxX)
		face(5, new float[][] { l0, l1, l2, l3 }, u3, v1, u4, v2, texWidth, texHeight, mirror); // south (maxZ)
	}

	private void face(int index, float[][] pos, float uA, float vA, float uB, float vB,
					  float tw, float th, boolean mirror) {
		float[][] verts = new float[4][];
		// Vertex 0 takes the far U edge and vertex 1 the near one, and each corner list above is
		// ordered to match.
		verts[0] = new float[] { pos[0][0], pos[0][1], pos[0][2], uB / tw, vA / th };
		verts[1] = new float[] { pos[1][0], pos[1][1], pos[1][2], uA / tw, vA / th };
		verts[2] = new float[] { pos[2][0], pos[2][1], pos[2][2], uA / tw, vB / th };
		verts[3] = new float[] { pos[3][0], pos[3][1], pos[3][2], uB / tw, vB / th };

		int normal = index;
		if (mirror) { // mirroring reverses the winding and swaps the west/east normals
			float[] tmp = verts[0]; verts[0] = verts[3]; verts[3] = tmp;
			tmp = verts[1]; verts[1] = verts[2]; verts[2] = tmp;
			if (index == 2) normal = 4;
			else if (index == 4) normal = 2;
		}
		faces[index] = verts;
		normals[index] = NORMALS[normal];
	}

	void draw(float scale) {
		Tessellator tessellator = Tessellator.func_178181_a();
		BufferBuilder buffer = tessellator.func_178180_c();
		// Each face is begun and drawn as its own quad batch, carrying its own normal.
		for (int f = 0; f < 6; f++) {
			float[] n = normals[f];
			buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181703_c);
			for (float[] v : faces[f]) {
				buffer.func_181662_b(v[0] * scale, v[1] * scale, v[2] * scale)
						.func_187315_a(v[3], v[4]).func_181663_c(n[0], n[1], n[2]).func_181675_d();
			}
			tessellator.func_78381_a();
		}
	}
}
