// Stand-in for net.minecraft.item.ItemRecord (net.minecraft): a music disc and its sound.
package net.minecraft.item;

import net.minecraft.util.SoundEvent;

public class ItemRecord extends Item {
    private final String recordName;
    private final SoundEvent sound;

    /**
     * Unlike the game's, this does not register the disc by its sound or override use to play it
     * in a jukebox.
     */
    public ItemRecord(String name, SoundEvent sound) {
        this.recordName = name;
        this.sound = sound;
        this.field_77777_bU = 1;
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.RARE;
    }
}
