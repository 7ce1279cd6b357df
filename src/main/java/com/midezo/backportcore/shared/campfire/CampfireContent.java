package com.midezo.backportcore.shared.campfire;

import com.midezo.backportcore.creative.CreativePlacement;
import com.midezo.backportcore.tweak.RecipeTweaks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.ShapedOreRecipe;

/**
 * Registers the campfire block, item, tile entity, recipe and sound, and holds the per-mod campfire settings.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class CampfireContent {
    /**
     * The same id names the block, the item, the tile entity and the recipe.
     */
    public static final ResourceLocation ID = new ResourceLocation("backportcore", "campfire");
    /** Mod ids whose campfire tile entity ids are mapped onto this campfire. */
    public static final String[] OLD_MODS = {"villagerbackport", "buzzybeesbackport"};

    @Nullable public static BlockCampfire campfire;
    @Nullable public static SoundEvent crackle;

    /**
     * This stays true unless setActive turns it off before registry events fire. When false, no
     * block, item, recipe or sound is created.
     */
    private static boolean active = true;

    /** Settings per mod id, in registration order. */
    private static final Map<String, Settings> SETTINGS = new LinkedHashMap<>();
    /**
     * This is null until a callback is set, and awarding then does nothing.
     */
    @Nullable private static Consumer<EntityPlayer> cookStat;
    /**
     * This is null until initNetwork runs.
     */
    private static SimpleNetworkWrapper channel;

    private CampfireContent() {}

    public static void setActive(boolean registering) { active = registering; }
    public static boolean active() { return active; }

    /** A mod's campfire config: cook time and the food lists. */
    private static final class Settings {
        /**
         * The suppliers are read on every lookup, so changed config values apply without
         * registering again.
         */
        final IntSupplier cookTime;
        final Supplier<String[]> extraFoods;
        final Supplier<String[]> excludedFoods;
        Settings(IntSupplier cookTime, Supplier<String[]> extraFoods, Supplier<String[]> excludedFoods) {
            this.cookTime = cookTime;
            this.extraFoods = extraFoods;
            this.excludedFoods = excludedFoods;
        }
    }

    public static synchronized void settings(String modId, IntSupplier cookTime,
                                             Supplier<String[]> extraFoods, Supplier<String[]> excludedFoods) {
        // Registering the same mod id again replaces its settings but keeps its original position
        // in the map's order.
        SETTINGS.put(modId, new Settings(cookTime, extraFoods, excludedFoods));
    }

    /** VillagerBackport's settings if registered, else the first registered ones; null when none are. */
    @Nullable
    private static synchronized Settings current() {
        // VillagerBackport's settings win over every other mod's, whatever their registration
        // order.
        Settings vp = SETTINGS.get("villagerbackport");
        if (vp != null) {
            return vp;
        }
        // Otherwise the first mod ever registered decides, because of the LinkedHashMap insertion
        // order.
        return SETTINGS.isEmpty() ? null : SETTINGS.values().iterator().next();
    }

    /** Cook time in ticks, 600 when no settings are registered. */
    public static int cookTime() {
        Settings s = current();
        // 600 ticks is 30 seconds at 20 ticks per second.
        return s == null ? 600 : s.cookTime.getAsInt();
    }

    static String[] extraFoods() {
        Settings s = current();
        return s == null ? new String[0] : s.extraFoods.get();
    }

    static String[] excludedFoods() {
        Settings s = current();
        return s == null ? new String[0] : s.excludedFoods.get();
    }

    /** Sets the callback run when a player puts food on a campfire. */
    public static void cookStat(Consumer<EntityPlayer> award) { cookStat = award; }

    static void awardCookStat(EntityPlayer player) {
        if (cookStat != null) {
            cookStat.accept(player);
        }
    }

    /** Creates the network channel carrying the dowse packet to clients. */
    public static void initNetwork() {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel("backportcore_fire");
        // The only message uses discriminator 0 and is handled on the client side.
        channel.registerMessage(PacketCampfireDowse.Handler.class, PacketCampfireDowse.class, 0, Side.CLIENT);
    }

    @Nullable
    static SimpleNetworkWrapper channel() { return channel; }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        if (!active) {
            return;
        }
        campfire = new BlockCampfire();
        campfire.setRegistryName(ID);
        campfire.func_149663_c("backportcore.campfire");
        CreativePlacement.place(campfire);
        event.getRegistry().register(campfire);
        // Scripts may change what this campfire cooks, so it is a system the inspector lists.
        RecipeTweaks.register(RecipeTweaks.CAMPFIRE, ID.func_110624_b(), CampfireRecipes::probe);
        // Registering the tile entity here ties it to the block's module state, so it exists only
        // when the block does.
        GameRegistry.registerTileEntity(TileEntityCampfire.class, ID);
        // Tile entities saved under the old mods' ids load into subclasses that save under ours.
        for (String mod : OLD_MODS) {
            // Each old id needs its own class, because a class maps back to a single id when
            // saving. Any id other than villagerbackport shares LegacyBuzzyBees.
            Class<? extends TileEntityCampfire> legacy = mod.equals("villagerbackport")
                    ? LegacyVillagerBackport.class : LegacyBuzzyBees.class;
            GameRegistry.registerTileEntity(legacy, new ResourceLocation(mod, "campfire"));
        }
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // Block registration runs before item registration. Campfire is set only when the module
        // is active.
        if (campfire == null) {
            return;
        }
        ItemBlock item = new ItemBlock(campfire);
        item.setRegistryName(campfire.getRegistryName());
        event.getRegistry().register(item);
    }

    /** Sticks around coal or charcoal over three logs. */
    @SubscribeEvent
    public static void registerRecipes(RegistryEvent.Register<IRecipe> event) {
        if (campfire == null) {
            return;
        }
        // Ore dictionary keys accept any wood sticks and logs. The wildcard metadata accepts every
        // variant of the coal item.
        event.getRegistry().register(new ShapedOreRecipe(ID, new ItemStack(campfire), new Object[]{
                " S ", "SCS", "LLL",
                'S', "stickWood",
                'L', "logWood",
                'C', new ItemStack(Items.field_151044_h, 1, OreDictionary.WILDCARD_VALUE)
        }).setRegistryName(ID));
    }

    @SubscribeEvent
    public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
        if (!active) {
            return;
        }
        // This is skipped when inactive, which leaves crackle null. The display tick checks for
        // that.
        ResourceLocation id = new ResourceLocation("backportcore", "block.campfire.crackle");
        crackle = new SoundEvent(id);
        crackle.setRegistryName(id);
        event.getRegistry().register(crackle);
    }

    /** Saves under this module's campfire id. */
    public static class Legacy extends TileEntityCampfire {
        @Override
        public NBTTagCompound func_189515_b(NBTTagCompound compound) {
            NBTTagCompound out = super.func_189515_b(compound);
            // This is written after super so that it overwrites the legacy id super stores. The
            // next load then uses the main campfire class.
            out.func_74778_a("id", ID.toString());
            return out;
        }
    }

    public static final class LegacyVillagerBackport extends Legacy {}
    public static final class LegacyBuzzyBees extends Legacy {}
}
