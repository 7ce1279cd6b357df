// Stand-in for net.minecraft.client.particle.Particle (net.minecraft): a particle's position, motion, age and looks; ticks move it.
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Particle {
    protected World field_187122_b;
    protected double field_187123_c;
    protected double field_187124_d;
    protected double field_187125_e;
    protected double field_187126_f;
    protected double field_187127_g;
    protected double field_187128_h;
    protected double field_187129_i;
    protected double field_187130_j;
    protected double field_187131_k;
    protected boolean field_187132_l;
    protected boolean field_187133_m;
    protected boolean field_190017_n = true;
    protected float field_187134_n = 0.6F;
    protected float field_187135_o = 1.8F;
    protected Random field_187136_p = new Random();
    protected int field_94054_b;
    protected int field_94055_c;
    protected float field_70548_b;
    protected float field_70549_c;
    protected int field_70546_d;
    protected int field_70547_e;
    protected float field_70544_f;
    protected float field_70545_g;
    protected float field_70552_h = 1.0F;
    protected float field_70553_i = 1.0F;
    protected float field_70551_j = 1.0F;
    protected float field_82339_as = 1.0F;
    protected TextureAtlasSprite field_187119_C;
    protected float field_190014_F;
    protected float field_190015_G;

    protected Particle(World world, double x, double y, double z) {
        this.field_187122_b = world;
        func_187115_a(0.2F, 0.2F);
        func_187109_b(x, y, z);
        this.field_187123_c = x;
        this.field_187124_d = y;
        this.field_187125_e = z;
        this.field_70548_b = field_187136_p.nextFloat() * 3.0F;
        this.field_70549_c = field_187136_p.nextFloat() * 3.0F;
        this.field_70544_f = (field_187136_p.nextFloat() * 0.5F + 0.5F) * 2.0F;
        this.field_70547_e = (int) (4.0F / (field_187136_p.nextFloat() * 0.9F + 0.1F));
    }

    public Particle(World world, double x, double y, double z, double speedX, double speedY, double speedZ) {
        this(world, x, y, z);
        // The motion is kept as given here; Minecraft's adds a random spread, rescales it and adds
        // a small upward push.
        this.field_187129_i = speedX;
        this.field_187130_j = speedY;
        this.field_187131_k = speedZ;
    }

    public void func_189213_a() {
        this.field_187123_c = field_187126_f;
        this.field_187124_d = field_187127_g;
        this.field_187125_e = field_187128_h;
        if (field_70546_d++ >= field_70547_e) {
            func_187112_i();
        }
        this.field_187130_j -= 0.04D * field_70545_g;
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        this.field_187129_i *= 0.98D;
        this.field_187130_j *= 0.98D;
        this.field_187131_k *= 0.98D;
        // This is never true here, because the stub's move never sets it; Minecraft's move sets it
        // when the particle lands.
        if (field_187132_l) {
            this.field_187129_i *= 0.7D;
            this.field_187131_k *= 0.7D;
        }
    }

    /** Moves by the offset (blocks are not collided with in the stand-in). */
    public void func_187110_a(double x, double y, double z) {
        func_187109_b(field_187126_f + x, field_187127_g + y, field_187128_h + z);
    }

    public void func_187109_b(double x, double y, double z) {
        this.field_187126_f = x;
        this.field_187127_g = y;
        this.field_187128_h = z;
    }

    protected void func_187115_a(float width, float height) {
        this.field_187134_n = width;
        this.field_187135_o = height;
    }

    public int func_70537_b() {
        return 0;
    }

    public boolean func_187111_c() {
        return false;
    }

    public void func_187117_a(TextureAtlasSprite texture) {
        this.field_187119_C = texture;
    }

    public int func_189214_a(float partialTicks) {
        BlockPos pos = new BlockPos(field_187126_f, field_187127_g, field_187128_h);
        return field_187122_b == null ? 0 : field_187122_b.func_175626_b(pos, 0);
    }

    public boolean func_187113_k() {
        return !field_187133_m;
    }

    public void func_187112_i() {
        this.field_187133_m = true;
    }
}
