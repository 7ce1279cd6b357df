// Stand-in for net.minecraft.item.ItemEndCrystal (net.minecraft): the end crystal item.
package net.minecraft.item;

/**
 * No use override here, unlike the game's item, which places a crystal on obsidian or bedrock.
 */
public class ItemEndCrystal extends Item {
    public ItemEndCrystal() {
    }
}
