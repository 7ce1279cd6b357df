// Stand-in for net.minecraftforge.client.event.ColorHandlerEvent (Forge): hands out the block and item color registries.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Hands handlers the block and item colour registries. The Item event keeps the block colours but
 * has no getBlockColors, unlike Forge's, which offers it.
 */
public class ColorHandlerEvent extends Event {
    public static class Block extends ColorHandlerEvent {
        private final BlockColors blockColors;

        public Block(BlockColors blockColors) {
            this.blockColors = blockColors;
        }

        public BlockColors getBlockColors() {
            return blockColors;
        }
    }

    public static class Item extends ColorHandlerEvent {
        private final ItemColors itemColors;
        private final BlockColors blockColors;

        public Item(ItemColors itemColors, BlockColors blockColors) {
            this.itemColors = itemColors;
            this.blockColors = blockColors;
        }

        public ItemColors getItemColors() {
            return itemColors;
        }
    }
}
