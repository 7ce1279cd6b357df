// Stand-in for net.minecraft.item.ItemArmorStand (net.minecraft): the armour stand item.
package net.minecraft.item;

public class ItemArmorStand extends Item {
    /**
     * Minecraft's ItemArmorStand sets the decorations creative tab and places an armour stand on
     * use; in this stub the tab stays null and use passes.
     */
    public ItemArmorStand() {
    }
}
