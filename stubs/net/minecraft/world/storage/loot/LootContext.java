// Stand-in for net.minecraft.world.storage.loot.LootContext (Minecraft + Forge): who and what loot is generated for
// (world, looted entity, killer, damage, luck), guarding against tables that include themselves.
package net.minecraft.world.storage.loot;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class LootContext {
    private final float field_186499_a;
    private final WorldServer field_186500_b;
    private final LootTableManager field_186501_c;
    @Nullable
    private final Entity field_186502_d;
    @Nullable
    private final EntityPlayer field_186503_e;
    @Nullable
    private final DamageSource field_186504_f;
    private final Set<LootTable> field_186505_g = new LinkedHashSet<>();

    public LootContext(float luck, WorldServer world, LootTableManager manager, @Nullable Entity looted,
                       @Nullable EntityPlayer player, @Nullable DamageSource damageSource) {
        this.field_186499_a = luck;
        this.field_186500_b = world;
        this.field_186501_c = manager;
        this.field_186502_d = looted;
        this.field_186503_e = player;
        this.field_186504_f = damageSource;
    }

    @Nullable
    public Entity func_186493_a() {
        return field_186502_d;
    }

    @Nullable
    public Entity func_186495_b() {
        return field_186503_e;
    }

    @Nullable
    public Entity func_186492_c() {
        return field_186504_f == null ? null : field_186504_f.func_76346_g();
    }

    public boolean func_186496_a(LootTable table) {
        return field_186505_g.add(table);
    }

    public void func_186490_b(LootTable table) {
        field_186505_g.remove(table);
    }

    public LootTableManager func_186497_e() {
        return field_186501_c;
    }

    public float func_186491_f() {
        return field_186499_a;
    }

    public WorldServer getWorld() {
        return field_186500_b;
    }

    /** The looting level of the killer's main-hand item. */
    public int getLootingModifier() {
        // The killing player is preferred here over the damage source's true source. Forge instead
        // takes the killer from the damage source and then posts a LootingLevelEvent, which this
        // stub never fires.
        Entity killer = field_186503_e != null ? field_186503_e : func_186492_c();
        if (!(killer instanceof EntityLivingBase)) return 0;
        Enchantment looting = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("looting"));
        return looting == null ? 0 : EnchantmentHelper.func_77506_a(looting, ((EntityLivingBase) killer).func_184614_ca());
    }

    public static class Builder {
        private final WorldServer field_186474_a;
        private float field_186475_b;
        private Entity field_186476_c;
        private EntityPlayer field_186477_d;
        private DamageSource field_186478_e;

        public Builder(WorldServer world) {
            this.field_186474_a = world;
        }

        public Builder func_186469_a(float luck) {
            this.field_186475_b = luck;
            return this;
        }

        public Builder func_186472_a(Entity looted) {
            this.field_186476_c = looted;
            return this;
        }

        public Builder func_186470_a(EntityPlayer player) {
            this.field_186477_d = player;
            return this;
        }

        public Builder func_186473_a(DamageSource source) {
            this.field_186478_e = source;
            return this;
        }

        public LootContext func_186471_a() {
            return new LootContext(field_186475_b, field_186474_a, field_186474_a.func_184146_ak(), field_186476_c,
                    field_186477_d, field_186478_e);
        }
    }

    public enum EntityTarget {
        THIS("this"), KILLER("killer"), KILLER_PLAYER("killer_player");

        private final String field_186488_d;

        EntityTarget(String name) {
            this.field_186488_d = name;
        }

        public static EntityTarget func_186482_a(String name) {
            for (EntityTarget t : values()) if (t.field_186488_d.equals(name)) return t;
            throw new IllegalArgumentException("Invalid entity target " + name);
        }

        public static class Serializer extends TypeAdapter<EntityTarget> {
            @Override
            public void write(JsonWriter out, EntityTarget value) throws IOException {
                out.value(value.field_186488_d);
            }

            @Override
            public EntityTarget read(JsonReader in) throws IOException {
                return func_186482_a(in.nextString());
            }
        }
    }
}
