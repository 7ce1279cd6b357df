package com.midezo.backportcore.client.anim;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A {@code ModelRenderer} that keyframe animations can offset in position, rotation and scale,
 * and that can be reset to the pose it was given.
 */
@SideOnly(Side.CLIENT)
public class AnimatedPart extends ModelRenderer implements Posable {
    /**
     * Scale factors, where 1 means unchanged. offsetScale adds to them.
     */
    public float xScale = 1;
    public float yScale = 1;
    public float zScale = 1;

    /** When set, the part's own boxes are not drawn; its children still are. */
    public boolean skipDraw;

	private float initX;
	private float initY;
	private float initZ;
	
	public AnimatedPart(ModelBase model, int u, int v) {
		super(model, u, v);
	}
	
	/**
	 * Sets the position and records it as the one resetPose restores. Returns this for chaining.
	 */
	public AnimatedPart pose(float x, float y, float z) {
		func_78793_a(x,y,z);
		initX=x;
		initY=y;
		initZ=z;
		return this;
	}
	
	/** Restores the initial position, clears the rotation and resets the scale to one. */
	public void resetPose() {
		field_78800_c = initX;
		field_78797_d = initY;
		field_78798_e = initZ;
		// Rotation is cleared to zero, not to a stored value, because pose records only the
		// position.
		field_78795_f=0;
		field_78796_g=0;
		field_78808_h=0;
		xScale=yScale=zScale=1;
	}

    @Override
    public void offsetPos(Vec3f v) {
		field_78800_c += v.x;
		field_78797_d += v.y;
		field_78798_e += v.z;
	}

    @Override
    public void offsetScale(Vec3f v) {
		xScale += v.x;
		yScale += v.y;
		zScale += v.z;
	}

    @Override
    public void offsetRotation(Vec3f v) {
		field_78795_f += v.x;
		field_78796_g += v.y;
		field_78808_h += v.z;
	}

    /** Vanilla's translate-and-rotate order, followed by the part's scale when it is not one. */
    @Override
    public void func_78785_a(float scale) {
		{
            // When the part is hidden or not shown, nothing is drawn, children included.
            if (!this.field_78807_k && this.field_78806_j) {
                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(this.field_78800_c * scale, this.field_78797_d * scale, this.field_78798_e * scale);
                // 57.295776 converts radians to degrees. Rotation is applied z, then y, then x. A
                // different order gives a different result when angles are combined.
                if (this.field_78808_h != 0F) GlStateManager.func_179114_b(this.field_78808_h * 57.295776F, 0F, 0F, 1F);
				if (this.field_78796_g!=0F)
					GlStateManager.func_179114_b(this.field_78796_g * 57.295776F, 0, 1, 0);
				if (this.field_78795_f!=0F)
					GlStateManager.func_179114_b(this.field_78795_f * 57.295776F, 1, 0, 0);
                // Scale comes after rotation, so it acts along the rotated axes and also scales
                // the children.
                if (this.xScale != 1 || this.yScale != 1 || this.zScale != 1) {
                    GlStateManager.func_179152_a(xScale,yScale,zScale);
                }
                if (!this.skipDraw) {
                    for (ModelBox box : this.field_78804_l) {
                        box.func_178780_a(Tessellator.func_178181_a().func_178180_c(), scale);
                    }
                }

                if (this.field_78805_m != null) {
                    for (ModelRenderer child : this.field_78805_m) {
                        child.func_78785_a(scale);
                    }
                }

                // Pops the matrix pushed above, so this part's transform does not reach its
                // siblings.
                GlStateManager.func_179121_F();
            }
        }
	}
}
