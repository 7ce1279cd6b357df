// Stand-in for net.minecraft.client.util.ITooltipFlag (net.minecraft): whether tooltips show the advanced lines.
package net.minecraft.client.util;

/**
 * Unlike Minecraft, which exposes the flag through a method, nothing here reads it.
 */
public interface ITooltipFlag {
    enum TooltipFlags implements ITooltipFlag {
        NORMAL(false),
        ADVANCED(true);

        private final boolean field_194131_c;

        TooltipFlags(boolean advanced) {
            this.field_194131_c = advanced;
        }
    }
}
