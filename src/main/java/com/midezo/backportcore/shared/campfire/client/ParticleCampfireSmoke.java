/*
 * Defines one big smoke puff. The constructor sets its size, lifetime, starting speed and opacity,
 * with longer life and higher opacity for signal puffs. Each tick then moves the puff, adds a tiny
 * sideways random walk, slows its climb and, near the end, fades it until it is removed.
 */
package com.midezo.backportcore.shared.campfire.client;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The campfire's big smoke puff. It rises slowly, drifts a little sideways and fades out over the
 * last 60 ticks of its life.
 */
@SideOnly(Side.CLIENT)
public class ParticleCampfireSmoke extends Particle
{
    /**
     * @param signal
     *            Selects the long-lived, near-opaque signal variant.
     */
    public ParticleCampfireSmoke(World world, double x, double y, double z, double motionX, double motionY, double motionZ, boolean signal, TextureAtlasSprite sprite)
    {
        super(world, x, y, z);
        this.field_70544_f *= 3.0F;
        this.func_187115_a(0.25F, 0.25F);
        // Lifetime is 280 to 329 ticks for a signal puff and 80 to 129 otherwise.
        this.field_70547_e = signal ? this.field_187136_p.nextInt(50) + 280 : this.field_187136_p.nextInt(50) + 80;
        this.field_70545_g = 3.0E-6F;
        this.field_187129_i = motionX;
        // With the 0.07 that smoke passes in, the starting upward speed is 0.07 to 0.072.
        this.field_187130_j = motionY + this.field_187136_p.nextFloat() / 500.0F;
        this.field_187131_k = motionZ;
        this.field_82339_as = signal ? 0.95F : 0.9F;
        this.func_187117_a(sprite);
    }

    @Override
    public int func_70537_b()
    {
        return 1;
    }

    @Override
    public boolean func_187111_c()
    {
        return true;
    }

    @Override
    public void func_189213_a()
    {
        this.field_187123_c = this.field_187126_f;
        this.field_187124_d = this.field_187127_g;
        this.field_187125_e = this.field_187128_h;
        // The counter is compared before it is increased, and a puff also ends once its opacity
        // reaches zero.
        if (this.field_70546_d++ >= this.field_70547_e || this.field_82339_as <= 0.0F)
        {
            this.func_187112_i();
            return;
        }
        // Each tick nudges both sideways speeds by up to ±0.0002, a random walk that makes the
        // puff drift.
        this.field_187129_i += (this.field_187136_p.nextFloat() / 5000.0F) * (this.field_187136_p.nextBoolean() ? 1 : -1);
        this.field_187131_k += (this.field_187136_p.nextFloat() / 5000.0F) * (this.field_187136_p.nextBoolean() ? 1 : -1);
        this.field_187130_j -= this.field_70545_g;
        this.func_187110_a(this.field_187129_i, this.field_187130_j, this.field_187131_k);
        // From 60 ticks before the end, 0.015 comes off each tick. About 60 steps take a 0.9 puff
        // to near zero and leave a 0.95 signal puff near 0.05, and the 0.01 guard stops the
        // decrease.
        if (this.field_70546_d >= this.field_70547_e - 60 && this.field_82339_as > 0.01F)
        {
            this.field_82339_as -= 0.015F;
        }
    }
}
