// Stand-in for net.minecraft.advancements.critereon.KilledTrigger (net.minecraft): a player killed an entity (or was killed), matched by entity type.
package net.minecraft.advancements.critereon;

import javax.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;

public class KilledTrigger extends TriggerListeners<KilledTrigger.Instance> {
    private final ResourceLocation id;

    public KilledTrigger(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation func_192163_a() {
        return id;
    }

    /** deserializeInstance: {"entity": {"type": id}}. */
    @Override
    public Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
        // Only "entity.type" is read, so the test sees the type alone. Vanilla reads a full entity
        // predicate and a "killing_blow" damage predicate, and also checks the damage source.
        ResourceLocation type = null;
        if (json.has("entity") && json.getAsJsonObject("entity").has("type")) {
            type = new ResourceLocation(json.getAsJsonObject("entity").get("type").getAsString());
        }
        return new Instance(id, type);
    }

    /** trigger. */
    public void func_192211_a(EntityPlayerMP player, Entity entity, DamageSource source) {
        trigger(player.func_192039_O(), i -> i.func_192270_a(entity));
    }

    public static class Instance extends AbstractCriterionInstance {
        @Nullable
        private final ResourceLocation entityType;

        public Instance(ResourceLocation criterion, @Nullable ResourceLocation entityType) {
            super(criterion);
            this.entityType = entityType;
        }

        /** test the killed (or killing) entity's type. */
        public boolean func_192270_a(Entity entity) {
            if (entityType == null) {
                return true;
            }
            ResourceLocation type = entity instanceof EntityPlayer ? new ResourceLocation("player") : EntityList.func_191301_a(entity);
            return entityType.equals(type);
        }
    }
}
