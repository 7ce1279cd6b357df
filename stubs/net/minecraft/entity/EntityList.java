// Stand-in for net.minecraft.entity.EntityList (net.minecraft): entity ids and classes (Forge's ENTITIES registry first, then the vanilla table), creation by id and from NBT.
package net.minecraft.entity;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.item.EntityEnderEye;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.item.EntityFireworkRocket;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityMinecartChest;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEvoker;
import net.minecraft.entity.monster.EntityGhast;
import net.minecraft.entity.monster.EntityMagmaCube;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.monster.EntitySnowman;
import net.minecraft.entity.monster.EntityStray;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntityParrot;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.projectile.EntityEvokerFangs;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.entity.projectile.EntitySmallFireball;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class EntityList {
    /** The spawn eggs by entity id: the vanilla mobs', then those of entries registered with an egg. */
    public static final Map<ResourceLocation, EntityEggInfo> field_75627_a = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Class<? extends Entity>> VANILLA = new LinkedHashMap<>();
    private static final Map<ResourceLocation, String> OLD_NAMES = new LinkedHashMap<>();

    static {
        // The stub knows only these vanilla ids and classes, while Minecraft's table holds every
        // vanilla entity, so an id such as minecraft:zombie gives null here unless Forge's
        // registry has it.
        vanilla("item", "Item", EntityItem.class);
        vanilla("xp_orb", "XPOrb", EntityXPOrb.class);
        vanilla("area_effect_cloud", "AreaEffectCloud", EntityAreaEffectCloud.class);
        vanilla("leash_knot", "LeashKnot", EntityLeashKnot.class);
        vanilla("item_frame", "ItemFrame", EntityItemFrame.class);
        vanilla("eye_of_ender_signal", "EyeOfEnderSignal", EntityEnderEye.class);
        vanilla("small_fireball", "SmallFireball", EntitySmallFireball.class);
        vanilla("potion", "ThrownPotion", EntityPotion.class);
        vanilla("armor_stand", "ArmorStand", EntityArmorStand.class);
        vanilla("tnt", "PrimedTnt", EntityTNTPrimed.class);
        vanilla("falling_block", "FallingSand", EntityFallingBlock.class);
        vanilla("fireworks_rocket", "FireworksRocketEntity", EntityFireworkRocket.class);
        vanilla("evocation_fangs", "EvocationFangs", EntityEvokerFangs.class);
        vanilla("evocation_illager", "EvocationIllager", EntityEvoker.class);
        vanilla("vex", "Vex", EntityVex.class);
        vanilla("boat", "Boat", EntityBoat.class);
        vanilla("chest_minecart", "MinecartChest", EntityMinecartChest.class);
        vanilla("creeper", "Creeper", EntityCreeper.class);
        vanilla("stray", "Stray", EntityStray.class);
        vanilla("ghast", "Ghast", EntityGhast.class);
        vanilla("blaze", "Blaze", EntityBlaze.class);
        vanilla("magma_cube", "LavaSlime", EntityMagmaCube.class);
        vanilla("wither", "WitherBoss", EntityWither.class);
        vanilla("bat", "Bat", EntityBat.class);
        vanilla("witch", "Witch", EntityWitch.class);
        vanilla("sheep", "Sheep", EntitySheep.class);
        vanilla("chicken", "Chicken", EntityChicken.class);
        vanilla("wolf", "Wolf", EntityWolf.class);
        vanilla("snowman", "SnowMan", EntitySnowman.class);
        vanilla("horse", "Horse", EntityHorse.class);
        vanilla("donkey", "Donkey", EntityDonkey.class);
        vanilla("mule", "Mule", EntityMule.class);
        vanilla("rabbit", "Rabbit", EntityRabbit.class);
        vanilla("polar_bear", "PolarBear", EntityPolarBear.class);
        vanilla("parrot", "Parrot", EntityParrot.class);
        vanilla("villager", "Villager", EntityVillager.class);
        vanilla("lightning_bolt", "LightningBolt", EntityLightningBolt.class);
        // Only these mobs get eggs in the stub; Minecraft also gives eggs to every other vanilla
        // mob that spawns, such as zombies and skeletons.
        egg("bat", 0x4C3E30, 0x0F0F0F);
        egg("blaze", 0xF6B201, 0xFFF87E);
        egg("chicken", 0xA1A1A1, 0xFF0000);
        egg("creeper", 0x0DA70B, 0x000000);
        egg("donkey", 0x534539, 0x867566);
        egg("evocation_illager", 0x959B9B, 0x1E1C1A);
        egg("ghast", 0xF9F9F9, 0xBCBCBC);
        egg("horse", 0xC09E7D, 0xEEE500);
        egg("magma_cube", 0x340000, 0xFCFC00);
        egg("mule", 0x1B0200, 0x51331D);
        egg("parrot", 0x0DA70B, 0xFF0000);
        egg("polar_bear", 0xF2F2F2, 0x959590);
        egg("rabbit", 0x995F40, 0x734831);
        egg("sheep", 0xE7E7E7, 0xFFB5B5);
        egg("stray", 0x617677, 0xDDEAEA);
        egg("vex", 0x7A90A4, 0xE8EDF1);
        egg("villager", 0x563C33, 0xBD8B72);
        egg("witch", 0x340000, 0x51A03E);
        egg("wolf", 0xD7D3D3, 0xCEAF96);
    }

    private static void egg(String id, int primaryColor, int secondaryColor) {
        ResourceLocation key = new ResourceLocation(id);
        field_75627_a.put(key, new EntityEggInfo(key, primaryColor, secondaryColor));
    }

    private static void vanilla(String id, String oldName, Class<? extends Entity> type) {
        ResourceLocation key = new ResourceLocation(id);
        VANILLA.put(key, type);
        OLD_NAMES.put(key, oldName);
    }

    @Nullable
    private static EntityEntry entry(ResourceLocation id) {
        return ForgeRegistries.ENTITIES.containsKey(id) ? ForgeRegistries.ENTITIES.getValue(id) : null;
    }

    /** getKey of an entity. */
    @Nullable
    public static ResourceLocation func_191301_a(Entity entity) {
        return func_191306_a(entity.getClass());
    }

    /** getKey of an entity class. */
    @Nullable
    public static ResourceLocation func_191306_a(Class<? extends Entity> type) {
        EntityEntry entry = EntityRegistry.getEntry(type);
        if (entry != null) {
            return entry.getRegistryName();
        }
        for (Map.Entry<ResourceLocation, Class<? extends Entity>> e : VANILLA.entrySet()) {
            if (e.getValue() == type) {
                return e.getKey();
            }
        }
        return null;
    }

    /** getEntityString: the entity's old-style name ("Chicken"), or null. */
    @Nullable
    public static String func_75621_b(Entity entity) {
        ResourceLocation key = func_191301_a(entity);
        return key == null ? null : func_191302_a(key);
    }

    /** getTranslationName: the old-style name of an id, or null. */
    @Nullable
    public static String func_191302_a(@Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }
        EntityEntry entry = entry(id);
        if (entry != null) {
            return entry.getName();
        }
        return OLD_NAMES.get(id);
    }

    /** Forge's getClass by id. */
    @Nullable
    public static Class<? extends Entity> getClass(ResourceLocation id) {
        EntityEntry entry = entry(id);
        return entry != null ? entry.getEntityClass() : VANILLA.get(id);
    }

    /** isRegistered. */
    public static boolean func_180125_b(ResourceLocation id) {
        // Any id whose path is "player" counts, whatever its namespace; Minecraft compares the
        // whole id with minecraft:player.
        return id != null && (entry(id) != null || VANILLA.containsKey(id) || "player".equals(id.func_110623_a()));
    }

    /** newEntity: through the class's (World) constructor. */
    @Nullable
    public static Entity func_191304_a(@Nullable Class<? extends Entity> type, World world) {
        if (type == null) {
            return null;
        }
        try {
            Constructor<? extends Entity> ctor = type.getConstructor(World.class);
            return ctor.newInstance(world);
        } catch (ReflectiveOperationException e) {
            System.err.println("Couldn't create entity of " + type + ": " + e);
            return null;
        }
    }

    /** createEntityByIDFromName. */
    @Nullable
    public static Entity func_188429_b(ResourceLocation id, World world) {
        EntityEntry entry = entry(id);
        if (entry != null) {
            return entry.newInstance(world);
        }
        return func_191304_a(VANILLA.get(id), world);
    }

    /** createEntityFromNBT: by the tag's "id", then read from it. */
    @Nullable
    public static Entity func_75615_a(NBTTagCompound tag, World world) {
        // An unknown id returns null without the warning that Minecraft logs when it skips an
        // entity it cannot create.
        Entity entity = func_188429_b(new ResourceLocation(tag.func_74779_i("id")), world);
        if (entity != null) {
            entity.func_70020_e(tag);
        }
        return entity;
    }

    /** A spawn egg's colours. */
    public static class EntityEggInfo {
        public final ResourceLocation field_75613_a;
        public final int field_75611_b;
        public final int field_75612_c;

        public EntityEggInfo(ResourceLocation id, int primaryColor, int secondaryColor) {
            this.field_75613_a = id;
            this.field_75611_b = primaryColor;
            this.field_75612_c = secondaryColor;
        }
    }
}
