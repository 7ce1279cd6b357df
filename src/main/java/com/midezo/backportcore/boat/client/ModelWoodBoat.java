package com.midezo.backportcore.boat.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * One model for all boat shapes: the {@link #hull} parts, the {@link #chest}
 * (bottom, lid and lock) and two {@link #paddles}. The {@link #noWater} shell is
 * drawn with color writes off so it only fills the depth buffer, keeping water
 * out of the hull; rafts have none.
 */
@SideOnly(Side.CLIENT)
public class ModelWoodBoat extends ModelBase {

    private final boolean raft;
    /** The 5 hull planks, or the single raft body. */
    private final ModelRenderer[] hull;
    private final ModelRenderer[] paddles = new ModelRenderer[2];
    /** Empty unless this is a chest model. */
    private final ModelRenderer[] chest;
    final ModelRenderer noWater;

    public ModelWoodBoat(boolean raft, boolean chest) {
        this.raft = raft;
        // Chest variants need a taller texture: the chest body starts at v = 76 and spans 12 + 8,
        // reaching 96, which is past 64.
        field_78090_t = 128;
        field_78089_u = chest ? 128 : 64;
        if (raft) {
            ModelRenderer bottom = part(0, 0);
            bottom.func_78789_a(-14.0F, -11.0F, -4.0F, 28, 20, 4);
            // The second box resets the texture origin to 0,0, so both raft layers share that
            // area.
            bottom.func_78784_a(0, 0);
            bottom.func_78789_a(-14.0F, -9.0F, -8.0F, 28, 16, 4);
            bottom.func_78793_a(0.0F, -2.1F, 1.0F);
            // A quarter turn about X lays the plank flat.
            bottom.field_78795_f = (float) (Math.PI / 2);
            hull = new ModelRenderer[]{bottom};
            paddles[0] = paddle(0, 24, true, 3.0F, -4.0F, 9.0F);
            paddles[1] = paddle(40, 24, false, 3.0F, -4.0F, -9.0F);
            noWater = null;
        } else {
            hull = new ModelRenderer[5];
            hull[0] = part(0, 0);
            hull[0].func_78789_a(-14.0F, -9.0F, -3.0F, 28, 16, 3);
            hull[0].func_78793_a(0.0F, 3.0F, 1.0F);
            hull[0].field_78795_f = (float) (Math.PI / 2);
            hull[1] = part(0, 19);
            hull[1].func_78789_a(-13.0F, -7.0F, -1.0F, 18, 6, 2);
            hull[1].func_78793_a(-15.0F, 4.0F, 4.0F);
            hull[1].field_78796_g = (float) (Math.PI * 3 / 2);
            hull[2] = part(0, 27);
            hull[2].func_78789_a(-8.0F, -7.0F, -1.0F, 16, 6, 2);
            hull[2].func_78793_a(15.0F, 4.0F, 0.0F);
            hull[2].field_78796_g = (float) (Math.PI / 2);
            hull[3] = part(0, 35);
            hull[3].func_78789_a(-14.0F, -7.0F, -1.0F, 28, 6, 2);
            hull[3].func_78793_a(0.0F, 4.0F, -9.0F);
            hull[3].field_78796_g = (float) Math.PI;
            hull[4] = part(0, 43);
            hull[4].func_78789_a(-14.0F, -7.0F, -1.0F, 28, 6, 2);
            hull[4].func_78793_a(0.0F, 4.0F, 9.0F);
            paddles[0] = paddle(62, 0, true, 3.0F, -5.0F, 9.0F);
            paddles[1] = paddle(62, 20, false, 3.0F, -5.0F, -9.0F);
            // Same box as hull[0], but at y = -3 instead of 3, so the shell fills the space above
            // the floor inside the hull.
            noWater = part(0, 0);
            noWater.func_78789_a(-14.0F, -9.0F, -3.0F, 28, 16, 3);
            noWater.func_78793_a(0.0F, -3.0F, 1.0F);
            noWater.field_78795_f = (float) (Math.PI / 2);
        }
        if (chest) {
            float rim = raft ? -5.1F : 0.0F; // rafts place the chest at a different height
            ModelRenderer body = part(0, 76);
            body.func_78789_a(0.0F, 0.0F, 0.0F, 12, 8, 12);
            body.func_78793_a(-2.0F, -5.0F + rim, -6.0F);
            body.field_78796_g = (float) (-Math.PI / 2);
            ModelRenderer lid = part(0, 59);
            lid.func_78789_a(0.0F, 0.0F, 0.0F, 12, 4, 12);
            lid.func_78793_a(-2.0F, -9.0F + rim, -6.0F);
            lid.field_78796_g = (float) (-Math.PI / 2);
            // The lock reuses the lid's texture origin.
            ModelRenderer lock = part(0, 59);
            lock.func_78789_a(0.0F, 0.0F, 0.0F, 2, 4, 1);
            lock.func_78793_a(-1.0F, -6.0F + rim, -1.0F);
            lock.field_78796_g = (float) (-Math.PI / 2);
            this.chest = new ModelRenderer[]{body, lid, lock};
        } else {
            this.chest = new ModelRenderer[0];
        }
        paddles[1].field_78796_g = (float) Math.PI; // makes the paddles mirror each other
        // 0.19634955 is π/16 of roll on both paddles.
        paddles[0].field_78808_h = paddles[1].field_78808_h = 0.19634955F;
    }

    private ModelRenderer part(int textureX, int textureY) {
        // Texture size is read from the fields, so part() must only be called after they are set
        // at the top of the constructor.
        return new ModelRenderer(this, textureX, textureY).func_78787_b(field_78090_t, field_78089_u);
    }

    private ModelRenderer paddle(int tx, int ty, boolean left, float x, float y, float z) {
        ModelRenderer paddle = part(tx, ty);
        paddle.func_78789_a(-1.0F, 0.0F, -5.0F, 2, 2, 18);
        // blade, offset slightly outward depending on the side
        paddle.func_78789_a(left ? -1.001F : 0.001F, -3.0F, 8.0F, 1, 6, 7);
        paddle.func_78793_a(x, y, z);
        return paddle;
    }

    /** Draws the full hull: planks, paddles, and the chest if present. The caller owns the transform stack. */
    public void render(EntityBoat boat, float partialTicks, float scale) {
        // The hull is turned a quarter about Y. The depth-only pass in RenderWoodBoat repeats this
        // rotation itself.
        GlStateManager.func_179114_b(90.0F, 0.0F, 1.0F, 0.0F);
        for (ModelRenderer plank : hull) {
            plank.func_78785_a(scale);
        }
        for (ModelRenderer part : chest) {
            part.func_78785_a(scale);
        }
        for (int side = 0; side < 2; side++) {
            float strength = boat.func_184448_a(side, partialTicks);
            ModelRenderer paddle = paddles[side];
            // swing the paddle by its current rowing state
            paddle.field_78795_f = (float) MathHelper.func_151238_b(-Math.PI / 3, -Math.PI / 12, (MathHelper.func_76126_a(-strength) + 1.0F) / 2.0F);
            paddle.field_78796_g = (float) MathHelper.func_151238_b(-Math.PI / 4, Math.PI / 4, (MathHelper.func_76126_a(-strength + 1.0F) + 1.0F) / 2.0F);
            if (side == 1) {
                // Side 1 is mirrored from side 0's yaw.
                paddle.field_78796_g = (float) Math.PI - paddle.field_78796_g;
            }
            paddle.func_78785_a(scale);
        }
    }

    public boolean raft() {
        return raft;
    }
}
