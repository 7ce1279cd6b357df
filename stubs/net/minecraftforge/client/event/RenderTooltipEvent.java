// Stand-in for net.minecraftforge.client.event.RenderTooltipEvent (Forge): an item tooltip's lines and place.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Event;

public abstract class RenderTooltipEvent extends Event {
    /**
     * This stub has no getter for the stack, unlike Forge, which offers getStack.
     */
    protected final ItemStack stack;
    protected final List<String> lines;
    protected int x;
    protected int y;
    protected FontRenderer fr;

    public RenderTooltipEvent(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr) {
        this.stack = stack;
        this.lines = lines;
        this.x = x;
        this.y = y;
        this.fr = fr;
    }

    public List<String> getLines() {
        return lines;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public FontRenderer getFontRenderer() {
        return fr;
    }

    protected static class Post extends RenderTooltipEvent {
        /**
         * Width and height have no getters in this stub, unlike Forge's Post, which has getWidth
         * and getHeight.
         */
        private final int width;
        private final int height;

        public Post(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr);
            this.width = width;
            this.height = height;
        }
    }

    public static class PostText extends Post {
        public PostText(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr, width, height);
        }
    }
}
