/*
 * Compares each vanilla tile entity class in the VANILLA table with the key TileEntity reports for
 * it, and turns every mismatch into one readable message. problems() builds the expected
 * "minecraft:" id for each row and asks for the class's key. When the two differ, it looks up
 * which class holds the id in the registry read by reflection and names that class's mod through
 * ModOwner. check() runs problems() and downgrades a runtime failure to a warning. It logs the
 * lines as errors only when they differ from the list kept in the static last field, which it then
 * replaces.
 */
package com.midezo.backportcore.util;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.BlockJukebox;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.tileentity.TileEntityBeacon;
import net.minecraft.tileentity.TileEntityBed;
import net.minecraft.tileentity.TileEntityBrewingStand;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityCommandBlock;
import net.minecraft.tileentity.TileEntityComparator;
import net.minecraft.tileentity.TileEntityDaylightDetector;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.tileentity.TileEntityDropper;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.tileentity.TileEntityEndGateway;
import net.minecraft.tileentity.TileEntityEndPortal;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.tileentity.TileEntityFlowerPot;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.tileentity.TileEntityHopper;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.tileentity.TileEntityNote;
import net.minecraft.tileentity.TileEntityPiston;
import net.minecraft.tileentity.TileEntityShulkerBox;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.tileentity.TileEntitySkull;
import net.minecraft.tileentity.TileEntityStructure;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Finds vanilla tile entity classes that no longer resolve to their 1.12.2 "minecraft:" id, which
 * makes every such block fail to save and lose its contents on reload, and names the mod that holds
 * the id instead.
 */
public final class VanillaTileEntityIds {

    /**
     * 1.12.2's vanilla tile entity ids and the classes registered under them.
     */
    private static final Object[][] VANILLA = {
            {"furnace", TileEntityFurnace.class},
            {"chest", TileEntityChest.class},
            {"ender_chest", TileEntityEnderChest.class},
            {"jukebox", BlockJukebox.TileEntityJukebox.class},
            {"dispenser", TileEntityDispenser.class},
            {"dropper", TileEntityDropper.class},
            {"sign", TileEntitySign.class},
            {"mob_spawner", TileEntityMobSpawner.class},
            {"noteblock", TileEntityNote.class},
            {"piston", TileEntityPiston.class},
            {"brewing_stand", TileEntityBrewingStand.class},
            {"enchanting_table", TileEntityEnchantmentTable.class},
            {"end_portal", TileEntityEndPortal.class},
            {"beacon", TileEntityBeacon.class},
            {"skull", TileEntitySkull.class},
            {"daylight_detector", TileEntityDaylightDetector.class},
            {"hopper", TileEntityHopper.class},
            {"comparator", TileEntityComparator.class},
            {"flower_pot", TileEntityFlowerPot.class},
            {"banner", TileEntityBanner.class},
            {"structure_block", TileEntityStructure.class},
            {"end_gateway", TileEntityEndGateway.class},
            {"command_block", TileEntityCommandBlock.class},
            {"shulker_box", TileEntityShulkerBox.class},
            {"bed", TileEntityBed.class}
    };

    /**
     * Static helpers only; no instances.
     */
    private VanillaTileEntityIds() {}

    /**
     * One line for each vanilla tile entity class whose registered id is not its 1.12.2 id; empty
     * when all of them match.
     */
    public static List<String> problems() {
        List<String> out = new ArrayList<>();
        RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>> registry = registry();
        for (Object[] v : VANILLA) {
            // The namespace is fixed to "minecraft" and the path comes from the row, so the row
            // {"chest", TileEntityChest.class} yields minecraft:chest.
            ResourceLocation id = new ResourceLocation("minecraft", (String) v[0]);
            Class<? extends TileEntity> vanilla = (Class<? extends TileEntity>) v[1];

            // A class with no key gives null here, and equals then returns false, so an
            // unregistered vanilla class is reported too.
            ResourceLocation key = TileEntity.func_190559_a(vanilla);
            if (id.equals(key)) {
                continue;
            }

            // If the registry could not be read, or the lookup returns null, holder stays null and
            // the message says the id is held by "nothing".
            Class<? extends TileEntity> holder = registry == null ? null : registry.func_82594_a(id);
            // For a holder class com.example.Foo, the text reads "com.example.Foo (" plus whatever
            // ModOwner.ofClass returns, plus ")".
            String who = holder == null ? "nothing" : holder.getName() + " (" + owner(holder) + ")";
            out.add("Tile entity id " + id + " is held by " + who + ", not 1.12.2's "
                    + vanilla.getSimpleName() + ": every vanilla " + v[0]
                    + " fails to save (\"" + vanilla.getName() + " is missing a mapping\") and loses its contents on reload.");
        }
        // Lines follow the row order of VANILLA, which matters because check() compares lists in
        // order.
        return out;
    }

    /** The problems logged last time, so an unchanged set is not logged again. */
    private static List<String> last = new ArrayList<>();

    /**
     * The when text is appended in parentheses to every logged line, to show at which stage the
     * check ran.
     */
    public static void check(String when) {
        List<String> now;
        try {
            now = problems();
        } catch (RuntimeException e) {
            BackportCore.LOGGER.warn("Could not check vanilla tile entity ids ({}).", e.toString());
            return;
        }
        // List equality is element by element, so an unchanged set is skipped. An empty result
        // after an empty last logs nothing, and a change to no problems only resets last.
        if (now.equals(last)) {
            return;
        }
        last = now;
        for (String line : now) {
            // The prefix is passed as the first argument rather than written into the pattern, so
            // each line starts "Backport check: " followed by the problem and the stage.
            BackportCore.LOGGER.error("{}{} ({}). Remove or update the mod named here, or ask its author to "
                            + "register its tile entity under its own mod id.",
                    "Backport check: ", line, when);
        }
    }

    /**
     * TileEntity's private id registry, or null if it cannot be read.
     */
    @Nullable
    private static RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>> registry() {
        // The field is static, so null is passed as the instance. A reflection failure surfaces as
        // a RuntimeException and becomes a null result instead of aborting problems().
        try {
            return (RegistryNamespaced<ResourceLocation, Class<? extends TileEntity>>)
                    ObfuscationReflectionHelper.getPrivateValue(TileEntity.class, null, "field_190562_f");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Kept package-private and thin so callers here name the owning mod the same way ModOwner
     * does.
     */
    static String owner(Class<?> c) {
        return ModOwner.ofClass(c);
    }
}
