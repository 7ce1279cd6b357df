package com.midezo.backportcore.block;

import com.midezo.backportcore.structure.ModernPalette;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * Registration of the blocks and items this mod owns, on their dedicated register events so every
 * entry carries an explicit registry name.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class CoreBlocks {

    /**
     * One id names the block, its item and its tile entity.
     */
    public static final ResourceLocation JIGSAW_ID = new ResourceLocation("backportcore", "jigsaw");

    /**
     * Null until registerBlocks runs.
     */
    public static BlockJigsaw jigsaw;
    public static ItemJigsaw jigsawItem;

    private CoreBlocks() {
        // static holder
    }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        // Block registration runs before item registration, so jigsaw is set by the time
        // registerItems wraps it.
        jigsaw = new BlockJigsaw();
        jigsaw.setRegistryName(JIGSAW_ID);
        jigsaw.func_149663_c("backportcore.jigsaw");
        event.getRegistry().register(jigsaw);
        GameRegistry.registerTileEntity(TileEntityJigsaw.class, JIGSAW_ID);
        // Maps the modern jigsaw id onto this block.
        ModernPalette.map("minecraft:jigsaw", () -> jigsaw);
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // Relies on jigsaw having been assigned in registerBlocks.
        jigsawItem = new ItemJigsaw(jigsaw);
        jigsawItem.setRegistryName(JIGSAW_ID);
        jigsawItem.func_77655_b("backportcore.jigsaw");
        event.getRegistry().register(jigsawItem);
    }

    /** Only players allowed to use command blocks may break jigsaws. */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Breaks of any other block pass through untouched.
        if (event.getState().func_177230_c() instanceof BlockJigsaw
                && !event.getPlayer().func_189808_dh()) {
            event.setCanceled(true);
        }
    }
}
