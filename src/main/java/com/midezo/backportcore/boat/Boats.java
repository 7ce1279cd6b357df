package com.midezo.backportcore.boat;

import com.midezo.backportcore.BackportCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.datafix.FixTypes;
import net.minecraft.util.datafix.IFixableData;
import net.minecraftforge.common.util.ModFixs;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.EntityEntryBuilder;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The two boat entities behind custom wood (see {@link BoatWood}), their registration, and the
 * renaming of boats saved under old entity ids, both through the data fixer and through
 * missing-mapping remaps.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class Boats {

    /**
     * These ids end up in saves and are the targets of every rename, so changing them orphans
     * saved boats.
     */
    public static final ResourceLocation BOAT = new ResourceLocation("backportcore", "boat");
    public static final ResourceLocation CHEST_BOAT = new ResourceLocation("backportcore", "chest_boat");

    /** Old entity ids and the entity each now loads as. */
    private static final Map<ResourceLocation, ResourceLocation> RENAMED = new ConcurrentHashMap<ResourceLocation, ResourceLocation>();

    /** Entities re-pointed by the missing-mappings handler this session. */
    public static volatile int remapped;

    private Boats() {}

    /** Data fixer version of the renames below. */
    public static final int DATA_VERSION = 1;

    /**
     * Registers the {@code backportcore} fix-ups: saved entities with an id declared via
     * {@link #renamed} get the new id, also when nested in a saved player's ridden vehicle.
     */
    public static void registerFixes() {
        // Fixes at version DATA_VERSION run only on data saved below it. Renames declared for data
        // already at this version reach it only through missingEntities.
        ModFixs fixes = FMLCommonHandler.instance().getDataFixer().init("backportcore", DATA_VERSION);
        fixes.registerFix(FixTypes.ENTITY, new IFixableData() {
            @Override
            public int func_188216_a() { return DATA_VERSION; }

            @Override
            public NBTTagCompound func_188217_a(NBTTagCompound compound) {
                rename(compound);
                return compound;
            }
        });
        // Boats nested in a saved player's "RootVehicle" are fixed as part of the player.
        fixes.registerFix(FixTypes.PLAYER, new IFixableData() {
            @Override
            public int func_188216_a() { return DATA_VERSION; }

            @Override
            public NBTTagCompound func_188217_a(NBTTagCompound compound) {
                // Tag type 10 is a compound; both RootVehicle and its Entity must be compounds
                // before anything is renamed.
                if (compound.func_150297_b("RootVehicle", 10)
                        && compound.func_74775_l("RootVehicle").func_150297_b("Entity", 10))
                    renameAll(compound.func_74775_l("RootVehicle").func_74775_l("Entity"));
                return compound;
            }
        });
    }

    /** Renames one NBT entity in place; true iff it carried a known-for-rename boat id. */
    public static boolean rename(NBTTagCompound entity) {
        // Tag type 8 is a string; a missing or non-string id leaves the entity untouched.
        if (!entity.func_150297_b("id", 8)) return false;
        // ResourceLocation lowercases the id and gives a bare id the "minecraft" namespace, so
        // renames must be declared in that normalised form.
        ResourceLocation to = RENAMED.get(new ResourceLocation(entity.func_74779_i("id")));
        if (to == null) return false;
        entity.func_74778_a("id", to.toString());
        return true;
    }

    /** Renames a boat entity and, recursively, anything nested beneath it via {@code Passengers}. */
    public static void renameAll(NBTTagCompound entity) {
        rename(entity);
        // An absent Passengers list comes back empty, which ends the recursion.
        NBTTagList passengers = entity.func_150295_c("Passengers", 10);
        for (int i = 0; i < passengers.func_74745_c(); i++)
            renameAll(passengers.func_150305_b(i));
    }

    /** Declares that boats saved as {@code oldName} should become an {@link #BOAT} (or chest boat). */
    public static void renamed(ResourceLocation oldName, boolean chest) {
        // Declaring the same old name again replaces its target. Declarations must happen before
        // saves load, or those boats are not renamed.
        RENAMED.put(oldName, chest ? CHEST_BOAT : BOAT);
    }

    public static ResourceLocation renamedTo(ResourceLocation oldName) { return RENAMED.get(oldName); }

    @SubscribeEvent
    public static void registerEntities(RegistryEvent.Register<EntityEntry> event) {
        // 80/3/true mirrors the vanilla boat's tracking.
        event.getRegistry().register(EntityEntryBuilder.create().entity(EntityWoodBoat.class).id(BOAT, 0)
                .name("backportcore.boat").tracker(80, 3, true).build());
        // Numeric ids 0 and 1 are this mod's network ids for the two entities; keep them stable.
        event.getRegistry().register(EntityEntryBuilder.create().entity(EntityWoodChestBoat.class).id(CHEST_BOAT, 1)
                .name("backportcore.chest_boat").tracker(80, 3, true).build());
    }

    /**
     * Entity ids missing from a save that were declared via {@link #renamed} are remapped to the
     * registered entry they were renamed to.
     */
    @SubscribeEvent
    public static void missingEntities(RegistryEvent.MissingMappings<EntityEntry> event) {
        for (RegistryEvent.MissingMappings.Mapping<EntityEntry> m : event.getAllMappings()) {
            ResourceLocation to = RENAMED.get(m.key);
            EntityEntry entry = to == null ? null : ForgeRegistries.ENTITIES.getValue(to);
            // The name check guards against getValue handing back an entry registered under some
            // other name.
            if (entry != null && to.equals(entry.getRegistryName())) {
                m.remap(entry);
                // The count runs for the whole session and is never reset here.
                remapped++;
                BackportCore.LOGGER.info("Saved {} entities now load as {}.", m.key, to);
            }
        }
    }
}
