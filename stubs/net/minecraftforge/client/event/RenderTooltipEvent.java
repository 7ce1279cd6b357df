// Stand-in for net.minecraftforge.client.event.RenderTooltipEvent (Forge): an item tooltip's lines and place.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public abstract class RenderTooltipEvent extends Event {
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

    public ItemStack getStack() {
        return stack;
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

    @Cancelable
    public static class Pre extends RenderTooltipEvent {
        private int screenWidth;
        private int screenHeight;
        private int maxWidth;

        public Pre(ItemStack stack, List<String> lines, int x, int y, int screenWidth, int screenHeight, int maxWidth,
                   FontRenderer fr) {
            super(stack, lines, x, y, fr);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.maxWidth = maxWidth;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    protected static class Post extends RenderTooltipEvent {
        private final int width;
        private final int height;

        public Post(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr);
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class PostBackground extends Post {
        public PostBackground(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr, width, height);
        }
    }

    public static class PostText extends Post {
        public PostText(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr, width, height);
        }
    }
}
