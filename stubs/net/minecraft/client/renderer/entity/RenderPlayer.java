// Stand-in for net.minecraft.client.renderer.entity.RenderPlayer (net.minecraft): the player renderer with its layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerElytra;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.util.ResourceLocation;

public class RenderPlayer extends RenderLivingBase<AbstractClientPlayer> {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private final boolean smallArms;

    public RenderPlayer(RenderManager renderManager) {
        this(renderManager, false);
    }

    public RenderPlayer(RenderManager renderManager, boolean useSmallArms) {
        super(renderManager, new ModelBiped(0.0F, 0.0F, 64, 64), 0.5F);
        this.smallArms = useSmallArms;
        func_177094_a(new LayerBipedArmor(this));
        func_177094_a(new LayerHeldItem(this));
        func_177094_a(new LayerCustomHead(func_177087_b().field_78116_c));
        func_177094_a(new LayerElytra(this));
    }

    @Override
    public ModelBiped func_177087_b() {
        return (ModelBiped) super.func_177087_b();
    }

    public boolean hasSmallArms() {
        return smallArms;
    }

    @Override
    protected ResourceLocation func_110775_a(AbstractClientPlayer entity) {
        return STEVE;
    }
}
