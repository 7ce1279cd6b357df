package com.midezo.backportcore.boat.client;

import com.midezo.backportcore.boat.BoatWood;
import com.midezo.backportcore.boat.EntityWoodBoat;
import com.midezo.backportcore.boat.EntityWoodChestBoat;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Shared renderer for both wood boats. Picks the model (boat or raft, with or
 * without chest) and texture by the entity, and draws a second depth-only pass
 * that keeps water out of the hull.
 */
@SideOnly(Side.CLIENT)
public class RenderWoodBoat extends Render<EntityWoodBoat> {

    /**
     * Fallback for woods that give no texture.
     */
    private static final ResourceLocation OAK = new ResourceLocation("textures/entity/boat/boat_oak.png");

    /**
     * Each renderer instance owns its own four models. register() creates one instance per entity
     * class.
     */
    private final ModelWoodBoat boat = new ModelWoodBoat(false, false);
    private final ModelWoodBoat chestBoat = new ModelWoodBoat(false, true);
    private final ModelWoodBoat raft = new ModelWoodBoat(true, false);
    private final ModelWoodBoat chestRaft = new ModelWoodBoat(true, true);

    public RenderWoodBoat(RenderManager manager) {
        super(manager);
        field_76989_e = 0.5F; // shadow size
    }

    /** Wires both wood boat entities to this renderer. */
    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(EntityWoodBoat.class, RenderWoodBoat::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityWoodChestBoat.class, RenderWoodBoat::new);
    }

    /** Chest boats without their own chest boat texture fall back to the plain mesh. */
    private static boolean drawsChest(EntityWoodBoat entity) {
        // func_110775_a uses the same test, so the mesh and the texture always match.
        return entity instanceof EntityWoodChestBoat && entity.getWood().chestBoatTexture() != null;
    }

    private ModelWoodBoat model(EntityWoodBoat entity) {
        boolean chest = drawsChest(entity);
        return entity.getWood().raft
                ? (chest ? chestRaft : raft)
                : (chest ? chestBoat : boat);
    }

    @Override
    public void func_76986_a(EntityWoodBoat entity, double x, double y, double z, float entityYaw, float partialTicks) {
        GlStateManager.func_179094_E();
        setup(entity, x, y, z, entityYaw, partialTicks);
        func_180548_c(entity);
        // In outline mode the model is drawn in a single colour from func_188298_c, and this state
        // is undone right after.
        if (field_188301_f) {
            GlStateManager.func_179142_g();
            GlStateManager.func_187431_e(func_188298_c(entity));
        }
        model(entity).render(entity, partialTicks, 0.0625F);
        if (field_188301_f) {
            GlStateManager.func_187417_n();
            GlStateManager.func_179119_h();
        }
        // The matrix is popped before super, so the parent draws in untransformed coordinates.
        GlStateManager.func_179121_F();
        super.func_76986_a(entity, x, y, z, entityYaw, partialTicks);
    }

    /** The translate/rotate/roll/scale shared by both passes. */
    private static void setup(EntityWoodBoat entity, double x, double y, double z, float entityYaw, float partialTicks) {
        // Raises the model by 0.375 above the entity position.
        GlStateManager.func_179109_b((float) x, (float) y + 0.375F, (float) z);
        GlStateManager.func_179114_b(180.0F - entityYaw, 0.0F, 1.0F, 0.0F);
        float hit = entity.func_70268_h() - partialTicks;
        // Damage is clamped at zero so the rocking angle never flips sign from it. Rocking stops
        // once hit time minus partial reaches zero.
        float damage = Math.max(0.0F, entity.func_70271_g() - partialTicks);
        if (hit > 0.0F) { // rocking after being hit
            GlStateManager.func_179114_b(MathHelper.func_76126_a(hit) * hit * damage / 10.0F * entity.func_70267_i(), 1.0F, 0.0F, 0.0F);
        }
        // Flips X and Y to match the model's Y-down coordinates.
        GlStateManager.func_179152_a(-1.0F, -1.0F, 1.0F);
    }

    @Override
    public boolean func_188295_H_() {
        return true; // enables the second pass below
    }

    /**
     * Second pass: draws the hull's bottom shell with color writes off, so only
     * the depth buffer is written and water isn't drawn inside the hull. Rafts
     * have no such shell.
     */
    @Override
    public void func_188300_b(EntityWoodBoat entity, double x, double y, double z, float entityYaw, float partialTicks) {
        ModelWoodBoat b = model(entity);
        // Returning before the push keeps the matrix stack balanced for rafts.
        if (b.noWater == null) {
            return;
        }
        GlStateManager.func_179094_E();
        setup(entity, x, y, z, entityYaw, partialTicks);
        func_180548_c(entity);
        // This must match the quarter turn in ModelWoodBoat.render, since the shell is drawn
        // outside that method.
        GlStateManager.func_179114_b(90.0F, 0.0F, 1.0F, 0.0F);
        // Colour writes must come back on before the pop; otherwise everything drawn afterward
        // would be invisible.
        GlStateManager.func_179135_a(false, false, false, false);
        b.noWater.func_78785_a(0.0625F);
        GlStateManager.func_179135_a(true, true, true, true);
        GlStateManager.func_179121_F();
    }

    @Override
    protected ResourceLocation func_110775_a(EntityWoodBoat entity) {
        BoatWood wood = entity.getWood();
        ResourceLocation texture = drawsChest(entity) ? wood.chestBoatTexture() : wood.boatTexture();
        return texture != null ? texture : OAK;
    }
}
