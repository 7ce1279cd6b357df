// Stand-in for net.minecraft.client.particle.ParticleFlame (net.minecraft): a small flame that drifts and slows.
package net.minecraft.client.particle;

import net.minecraft.world.World;

public class ParticleFlame extends Particle {
    private final float field_70562_a;

    public ParticleFlame(World world, double x, double y, double z, double speedX, double speedY, double speedZ) {
        super(world, x, y, z, speedX, speedY, speedZ);
        // Unlike Minecraft's, the position gets no random jitter, and because the parent keeps the
        // given speed, the motion ends at 1.01 times that speed.
        this.field_187129_i = field_187129_i * 0.01D + speedX;
        this.field_187130_j = field_187130_j * 0.01D + speedY;
        this.field_187131_k = field_187131_k * 0.01D + speedZ;
        this.field_70562_a = field_70544_f;
        this.field_70547_e = (int) (8.0D / (Math.random() * 0.8D + 0.2D)) + 4;
        this.field_94054_b = 0;
        this.field_94055_c = 3;
    }

    @Override
    public void func_189213_a() {
        this.field_187123_c = field_187126_f;
        this.field_187124_d = field_187127_g;
        this.field_187125_e = field_187128_h;
        if (field_70546_d++ >= field_70547_e) {
            func_187112_i();
        }
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        this.field_187129_i *= 0.96D;
        this.field_187130_j *= 0.96D;
        this.field_187131_k *= 0.96D;
        if (field_187132_l) {
            this.field_187129_i *= 0.7D;
            this.field_187131_k *= 0.7D;
        }
    }
}
