// Stand-in for net.minecraft.potion.PotionEffect (net.minecraft): an active effect: potion, duration, amplifier, flags.
package net.minecraft.potion;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

public class PotionEffect implements Comparable<PotionEffect> {
    private final Potion potion;
    /**
     * Nothing here counts the duration down; in the game, onUpdate lowers it each tick the effect
     * is carried.
     */
    private int duration;
    private int amplifier;
    private boolean isAmbient;
    private boolean showParticles;
    private boolean isPotionDurationMax;

    public PotionEffect(Potion potion) {
        this(potion, 0, 0);
    }

    public PotionEffect(Potion potion, int duration) {
        this(potion, duration, 0);
    }

    public PotionEffect(Potion potion, int duration, int amplifier) {
        this(potion, duration, amplifier, false, true);
    }

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
        this.isAmbient = ambient;
        this.showParticles = showParticles;
    }

    public PotionEffect(PotionEffect other) {
        this(other.potion, other.duration, other.amplifier, other.isAmbient, other.showParticles);
    }

    public Potion func_188419_a() {
        return potion;
    }

    public int func_76459_b() {
        return duration;
    }

    public int func_76458_c() {
        return amplifier;
    }

    public boolean func_82720_e() {
        return isAmbient;
    }

    public boolean func_100011_g() {
        // No setter exists here, so this is always false and func_188410_a never shows **:**; the
        // game's setPotionDurationMax sets it.
        return isPotionDurationMax;
    }

    public String func_76453_d() {
        return potion.func_76393_a();
    }

    /**
     * Unlike Forge's reader, this one ignores the stored curative item list.
     */
    public static PotionEffect func_82722_b(NBTTagCompound tag) {
        Potion potion = Potion.func_188412_a(tag.func_74771_c("Id") & 255);
        if (potion == null) return null;
        int amp = tag.func_74771_c("Amplifier");
        int dur = tag.func_74762_e("Duration");
        boolean ambient = tag.func_74767_n("Ambient");
        boolean particles = !tag.func_150297_b("ShowParticles", Constants.NBT.TAG_BYTE) || tag.func_74767_n("ShowParticles");
        return new PotionEffect(potion, dur, amp < 0 ? 0 : amp, ambient, particles);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PotionEffect e)) return false;
        return duration == e.duration && amplifier == e.amplifier && isAmbient == e.isAmbient && potion.equals(e.potion);
    }

    @Override
    public int hashCode() {
        int h = potion.hashCode();
        h = 31 * h + duration;
        h = 31 * h + amplifier;
        return 31 * h + (isAmbient ? 1 : 0);
    }

    @Override
    public String toString() {
        String s = amplifier > 0 ? func_76453_d() + " x " + (amplifier + 1) + ", Duration: " + duration
                : func_76453_d() + ", Duration: " + duration;
        return isAmbient ? s + ", Ambient: true" : s;
    }

    // Non-ambient before ambient; then by duration (not between very long ambient ones) and by potion colour.
    @Override
    public int compareTo(PotionEffect o) {
        if (isAmbient != o.isAmbient) return isAmbient ? 1 : -1;
        if (!((duration > 32147 || o.duration > 32147) && isAmbient && o.isAmbient)) {
            int c = Integer.compare(duration, o.duration);
            if (c != 0) return c;
        }
        return Integer.compare(potion.func_76401_j(), o.potion.func_76401_j());
    }
}
