// Stand-in for net.minecraft.init.SoundEvents (net.minecraft): the vanilla sound events the mod names, registered by name.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/**
 * Holds only the sounds listed here. Unlike vanilla, it runs no check that bootstrap has finished
 * before these fields are read.
 */
public class SoundEvents {
    public static final SoundEvent field_187674_a = func_187510_a("ambient.cave");
    public static final SoundEvent field_187610_bh = func_187510_a("block.fence_gate.close");
    public static final SoundEvent field_187613_bi = func_187510_a("block.fence_gate.open");
    public static final SoundEvent field_187616_bj = func_187510_a("item.firecharge.use");
    public static final SoundEvent field_187649_bu = func_187510_a("item.flintandsteel.use");
    public static final SoundEvent field_187837_fU = func_187510_a("block.stone_button.click_off");
    public static final SoundEvent field_187839_fV = func_187510_a("block.stone_button.click_on");
    public static final SoundEvent field_187873_gM = func_187510_a("block.wooden_door.close");
    public static final SoundEvent field_187875_gN = func_187510_a("block.wooden_door.open");
    public static final SoundEvent field_187877_gO = func_187510_a("block.wooden_trapdoor.close");
    public static final SoundEvent field_187879_gP = func_187510_a("block.wooden_trapdoor.open");
    public static final SoundEvent field_187883_gR = func_187510_a("block.wood_button.click_off");
    public static final SoundEvent field_187885_gS = func_187510_a("block.wood_button.click_on");
    public static final SoundEvent field_187893_gW = func_187510_a("block.wood_pressureplate.click_off");
    public static final SoundEvent field_187895_gX = func_187510_a("block.wood_pressureplate.click_on");
    public static final SoundEvent field_187746_da = func_187510_a("entity.leashknot.break");
    public static final SoundEvent field_187748_db = func_187510_a("entity.leashknot.place");
    public static final SoundEvent field_187763_eJ = func_187510_a("entity.sheep.shear");
    public static final SoundEvent field_187671_dC = func_187510_a("music.menu");
    public static final SoundEvent field_187682_dG = func_187510_a("block.note.harp");
    public static final SoundEvent field_187909_gi = func_187510_a("ui.button.click");
    public static final SoundEvent field_194226_id = func_187510_a("ui.toast.in");
    public static final SoundEvent field_194227_ie = func_187510_a("ui.toast.out");
    // Category samples the sound options play (names chosen for their category).
    public static final SoundEvent field_187577_bU = func_187510_a("block.stone.break");
    public static final SoundEvent field_187899_gZ = func_187510_a("entity.zombie.ambient");
    public static final SoundEvent field_187558_ak = func_187510_a("entity.cow.ambient");
    public static final SoundEvent field_187537_bA = func_187510_a("entity.player.hurt");
    public static final SoundEvent field_187910_gj = func_187510_a("entity.villager.ambient");
    public static final SoundEvent field_187918_gr = func_187510_a("weather.rain");
    /**
     * ITEM_BUCKET_EMPTY and ITEM_BUCKET_FILL are names vanilla does not have; the two field_ names
     * below refer to the same two objects.
     */
    public static final SoundEvent ITEM_BUCKET_EMPTY = func_187510_a("item.bucket.empty");
    public static final SoundEvent ITEM_BUCKET_FILL = func_187510_a("item.bucket.fill");
    public static final SoundEvent field_187624_K = ITEM_BUCKET_EMPTY;
    public static final SoundEvent field_187630_M = ITEM_BUCKET_FILL;

    // The registered event of that name (minecraft namespace), registering it on first use.
    public static SoundEvent func_187510_a(String name) {
        ResourceLocation key = new ResourceLocation(name);
        SoundEvent event = SoundEvent.field_187505_a.func_82594_a(key);
        // An unknown name gets a new event under the next free id. Vanilla's lookup throws
        // IllegalStateException for an unknown sound and is private.
        if (event == null) {
            event = new SoundEvent(key);
            event.setRegistryName(key);
            SoundEvent.field_187505_a.func_177775_a(SoundEvent.field_187505_a.func_148742_b().size(), key, event);
        }
        return event;
    }
}
