// Stand-in for net.minecraft.client.renderer.entity.RenderPlayer (net.minecraft): the player renderer with its layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerElytra;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;

public class RenderPlayer extends RenderLivingBase<AbstractClientPlayer> {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private final boolean smallArms;

    public RenderPlayer(RenderManager renderManager) {
        this(renderManager, false);
    }

    public RenderPlayer(RenderManager renderManager, boolean useSmallArms) {
        // A plain biped model whatever the arm width; vanilla uses a player model with slim or
        // wide arms.
        super(renderManager, new ModelBiped(0.0F, 0.0F, 64, 64), 0.5F);
        this.smallArms = useSmallArms;
        func_177094_a(new LayerBipedArmor(this));
        func_177094_a(new LayerHeldItem(this));
        func_177094_a(new LayerCustomHead(func_177087_b().field_78116_c));
        func_177094_a(new LayerElytra(this));
    }

    /** An elytra-flying player also leans into the flight: pitched by the flight time, rolled toward its turn. */
    @Override
    protected void func_77043_a(AbstractClientPlayer entity, float ageInTicks, float rotationYaw, float partialTicks) {
        if (entity.func_70089_S() && entity.func_184613_cA()) {
            super.func_77043_a(entity, ageInTicks, rotationYaw, partialTicks);
            float flight = (float) entity.func_184599_cB() + partialTicks;
            float lean = MathHelper.func_76131_a(flight * flight / 100.0F, 0.0F, 1.0F);
            // Only the pitch is applied; vanilla also rolls by the turn and lays a sleeping player
            // in bed.
            GlStateManager.func_179114_b(lean * (-90.0F - entity.field_70125_A), 1.0F, 0.0F, 0.0F);
        } else {
            super.func_77043_a(entity, ageInTicks, rotationYaw, partialTicks);
        }
    }

    @Override
    public ModelBiped func_177087_b() {
        return (ModelBiped) super.func_177087_b();
    }

    @Override
    protected ResourceLocation func_110775_a(AbstractClientPlayer entity) {
        return STEVE;
    }
}
