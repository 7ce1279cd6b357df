// Stand-in for net.minecraft.client.renderer.entity.RenderManager (net.minecraft): the renderers by entity class and by skin.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityVex;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

public class RenderManager {
    public final Map<Class<? extends Entity>, Render<? extends Entity>> field_78729_o = new HashMap<>();
    private final Map<String, RenderPlayer> field_178636_l = new HashMap<>();
    private final RenderPlayer field_178637_m;
    public final TextureManager field_78724_e;
    public double field_78725_b;
    public double field_78726_c;
    public double field_78723_d;
    public float field_78735_i;
    private boolean field_178639_r = true;
    private boolean field_178634_t;

    public RenderManager(TextureManager textureManager, RenderItem itemRenderer) {
        this.field_78724_e = textureManager;
        // Only the vex and horse renderers are added, where vanilla adds one for every entity type
        // before the map goes to Forge's registry.
        this.field_78729_o.put(EntityVex.class, new RenderVex(this));
        this.field_78729_o.put(net.minecraft.entity.passive.EntityHorse.class, new RenderHorse(this));
        this.field_178637_m = new RenderPlayer(this);
        this.field_178636_l.put("default", field_178637_m);
        this.field_178636_l.put("slim", new RenderPlayer(this, true));
        RenderingRegistry.loadEntityRenderers(this, field_78729_o);
    }

    public Map<String, RenderPlayer> getSkinMap() {
        return java.util.Collections.unmodifiableMap(field_178636_l);
    }

    public void func_178631_a(float playerViewY) {
        this.field_78735_i = playerViewY;
    }

    public boolean func_178627_a() {
        return field_178634_t;
    }

    public void func_178629_b(boolean debugBoundingBox) {
        this.field_178634_t = debugBoundingBox;
    }

    public void func_178633_a(boolean renderShadow) {
        this.field_178639_r = renderShadow;
    }

    /**
     * Empty here; vanilla finds the entity's renderer and draws with it.
     */
    public void func_188391_a(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean debug) {}

    /** Renders an entity where it is between its last and current tick, relative to the camera (draws nothing). */
    public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
        // Unlike vanilla, an entity in its first tick is not snapped to its current position, and
        // no lightmap brightness is set.
        double x = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * (double) partialTicks;
        double y = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * (double) partialTicks;
        double z = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * (double) partialTicks;
        float yaw = entity.field_70126_B + (entity.field_70177_z - entity.field_70126_B) * partialTicks;
        this.func_188391_a(entity, x - this.field_78725_b, y - this.field_78726_c, z - this.field_78723_d, yaw, partialTicks, debug);
    }
}
