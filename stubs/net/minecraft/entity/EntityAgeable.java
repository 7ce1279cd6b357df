// Stand-in for net.minecraft.entity.EntityAgeable (net.minecraft): a creature with a growing age (negative while a child).
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

/**
 * Unlike the real class, this stub keeps no forced age, writes no ForcedAge tag and has no
 * spawn-egg interaction.
 */
public abstract class EntityAgeable extends EntityCreature {
    private static final DataParameter<Boolean> BABY = EntityDataManager.func_187226_a(EntityAgeable.class, DataSerializers.field_187198_h);
    protected int field_175504_a;
    private float ageWidth = -1.0F;
    private float ageHeight;

    public EntityAgeable(World world) {
        super(world);
    }

    /** createChild. */
    @Nullable
    public abstract EntityAgeable func_90011_a(EntityAgeable ageable);

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(BABY, false);
    }

    public int func_70874_b() {
        return field_175504_a;
    }

    public void func_70873_a(int age) {
        this.field_175504_a = age;
        this.field_70180_af.func_187227_b(BABY, age < 0);
        func_98054_a(age < 0);
    }

    public void func_110195_a(int growth) {
        int age = field_175504_a;
        age += growth * 20;
        if (field_175504_a < 0 && age > 0) {
            // The real class clamps any positive result to zero. This stub does so only when the
            // age started out negative.
            age = 0;
        }
        func_70873_a(age);
    }

    @Override
    public boolean func_70631_g_() {
        return this.field_70180_af.func_187225_a(BABY);
    }

    /** setScaleForAge. */
    public void func_98054_a(boolean child) {
        if (ageWidth < 0.0F) {
            ageWidth = this.field_70130_N;
            ageHeight = this.field_70131_O;
        }
        float scale = child ? 0.5F : 1.0F;
        super.func_70105_a(ageWidth * scale, ageHeight * scale);
    }

    @Override
    protected final void func_70105_a(float width, float height) {
        this.ageWidth = width;
        this.ageHeight = height;
        super.func_70105_a(width * (func_70631_g_() ? 0.5F : 1.0F), height * (func_70631_g_() ? 0.5F : 1.0F));
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            if (field_175504_a < 0) {
                func_70873_a(field_175504_a + 1);
            } else if (field_175504_a > 0) {
                func_70873_a(field_175504_a - 1);
            }
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("Age", field_175504_a);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        func_70873_a(compound.func_74762_e("Age"));
    }
}
