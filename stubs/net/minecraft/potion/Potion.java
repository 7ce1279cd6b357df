// Stand-in for net.minecraft.potion.Potion (net.minecraft): a status effect type, registered by id and name.
package net.minecraft.potion;

import javax.annotation.Nullable;
import net.minecraft.client.gui.Gui;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Potion extends IForgeRegistryEntry.Impl<Potion> {
    public static final RegistryNamespaced<ResourceLocation, Potion> field_188414_b = new RegistryNamespaced<>();

    private final boolean isBadEffect;
    private final int liquidColor;
    private String name = "";
    private int statusIconIndex = -1;
    private boolean beneficial;
    private double effectiveness;

    protected Potion(boolean isBadEffect, int liquidColor) {
        this.isBadEffect = isBadEffect;
        this.liquidColor = liquidColor;
        this.effectiveness = isBadEffect ? 0.5D : 1.0D;
    }

    @Nullable
    public static Potion func_188412_a(int id) {
        return field_188414_b.func_148754_a(id);
    }

    public Potion func_76390_b(String name) {
        this.name = name;
        return this;
    }

    public String func_76393_a() {
        return name;
    }

    /**
     * Nothing here sets the icon index, so this is always false; the game's potions set theirs
     * when registered.
     */
    public boolean func_76400_d() {
        return statusIconIndex >= 0;
    }

    public int func_76392_e() {
        return statusIconIndex;
    }

    public Potion func_188413_j() {
        this.beneficial = true;
        return this;
    }

    public int func_76401_j() {
        return liquidColor;
    }

    // Duration as m:ss (or **:** when it is the "max" duration).
    public static String func_188410_a(PotionEffect effect, float durationFactor) {
        if (effect.func_100011_g()) return "**:**";
        int ticks = (int) (effect.func_76459_b() * durationFactor);
        int seconds = ticks / 20;
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = minutes / 60;
        minutes %= 60;
        // Past an hour this gives h:mm:ss, so 72000 ticks becomes 1:00:00; the game shows only
        // minutes and seconds, 60:00.
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }

    // ---- Forge additions
    public boolean shouldRender(PotionEffect effect) {
        return true;
    }

    public boolean shouldRenderInvText(PotionEffect effect) {
        return true;
    }

    public void renderInventoryEffect(PotionEffect effect, Gui gui, int x, int y, float z) {
    }

    @Override
    public String toString() {
        return "Potion{" + getRegistryName() + "}";
    }
}
