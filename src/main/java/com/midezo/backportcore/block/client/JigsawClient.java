package com.midezo.backportcore.block.client;

import com.midezo.backportcore.block.CoreBlocks;
import com.midezo.backportcore.block.TileEntityJigsaw;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-only wiring for the jigsaw block: its item model and opening its GUI.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class JigsawClient {

    private JigsawClient() {}

    /** The jigsaw is a normal item, so it needs the standard inventory model. */
    @SubscribeEvent
    public static void models(ModelRegistryEvent event) {
        // Only metadata 0 gets a model; it uses the "inventory" variant of the jigsaw id.
        ModelLoader.setCustomModelResourceLocation(
                CoreBlocks.jigsawItem, 0, new ModelResourceLocation(CoreBlocks.JIGSAW_ID, "inventory"));
    }

    /** Opens the jigsaw GUI for a {@link TileEntityJigsaw} at {@code pos}, if present. */
    public static void open(BlockPos pos) {
        Minecraft mc = Minecraft.func_71410_x();
        // With no world loaded there is nothing to look up, so te stays null and no screen opens.
        TileEntity te = mc.field_71441_e == null ? null : mc.field_71441_e.func_175625_s(pos);
        // Any other tile entity at pos, or none, leaves the current screen as it is.
        if (te instanceof TileEntityJigsaw) {
            mc.func_147108_a(new JigsawScreen((TileEntityJigsaw) te));
        }
    }
}
