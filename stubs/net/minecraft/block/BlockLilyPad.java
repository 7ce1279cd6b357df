// Stand-in for net.minecraft.block.BlockLilyPad (net.minecraft): the lily pad.
package net.minecraft.block;

public class BlockLilyPad extends BlockBush {
    /**
     * The constructor body is empty in this stub; Minecraft's lily pad constructor puts the block
     * on the decorations creative tab.
     */
    protected BlockLilyPad() {
    }
}
