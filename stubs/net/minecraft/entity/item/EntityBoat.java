// Stand-in for net.minecraft.entity.item.EntityBoat (net.minecraft): a boat (wood type, damage, two passengers, paddles).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

public class EntityBoat extends Entity {
    private static final DataParameter<Integer> TIME_SINCE_HIT = EntityDataManager.func_187226_a(EntityBoat.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> FORWARD_DIRECTION = EntityDataManager.func_187226_a(EntityBoat.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> DAMAGE_TAKEN = EntityDataManager.func_187226_a(EntityBoat.class, DataSerializers.field_187193_c);
    private static final DataParameter<Integer> BOAT_TYPE = EntityDataManager.func_187226_a(EntityBoat.class, DataSerializers.field_187192_b);
    private final float[] paddlePositions = new float[2];

    public EntityBoat(World world) {
        super(world);
        this.field_70156_m = true;
        func_70105_a(1.375F, 0.5625F);
    }

    public EntityBoat(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(TIME_SINCE_HIT, 0);
        this.field_70180_af.func_187214_a(FORWARD_DIRECTION, 1);
        this.field_70180_af.func_187214_a(DAMAGE_TAKEN, 0.0F);
        this.field_70180_af.func_187214_a(BOAT_TYPE, Type.OAK.ordinal());
    }

    @Override
    public boolean func_70067_L() {
        return !this.field_70128_L;
    }

    @Override
    public double func_70042_X() {
        return -0.1D;
    }

    /** getItemBoat. */
    public Item func_184455_j() {
        switch (func_184453_r()) {
            case SPRUCE:
                return Items.field_185150_aH;
            case BIRCH:
                return Items.field_185151_aI;
            case JUNGLE:
                return Items.field_185152_aJ;
            case ACACIA:
                return Items.field_185153_aK;
            case DARK_OAK:
                return Items.field_185154_aL;
            default:
                return Items.field_151124_az;
        }
    }

    @Override
    protected boolean func_184219_q(Entity passenger) {
        return func_184188_bt().size() < 2;
    }

    /** processInitialInteract: a player who is not sneaking gets in. */
    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        if (player.func_70093_af()) {
            return false;
        }
        // Unlike Minecraft's boat, which refuses riders once it has been out of control for 60
        // ticks, any player who is not sneaking boards here.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            player.func_184220_m(this);
        }
        return true;
    }

    public void func_70266_a(float damage) {
        this.field_70180_af.func_187227_b(DAMAGE_TAKEN, damage);
    }

    public float func_70271_g() {
        return this.field_70180_af.func_187225_a(DAMAGE_TAKEN);
    }

    public void func_70265_b(int time) {
        this.field_70180_af.func_187227_b(TIME_SINCE_HIT, time);
    }

    public int func_70268_h() {
        return this.field_70180_af.func_187225_a(TIME_SINCE_HIT);
    }

    public int func_70267_i() {
        return this.field_70180_af.func_187225_a(FORWARD_DIRECTION);
    }

    /** setBoatType. */
    public void func_184458_a(Type type) {
        this.field_70180_af.func_187227_b(BOAT_TYPE, type.ordinal());
    }

    /** getBoatType. */
    public Type func_184453_r() {
        return Type.values()[this.field_70180_af.func_187225_a(BOAT_TYPE)];
    }

    /** getRowingTime of one paddle. */
    public float func_184448_a(int side, float limbSwing) {
        // limbSwing is ignored and the paddle positions never change in this stub, so this always
        // gives 0; Minecraft eases between two paddle angles while that paddle moves and gives 0
        // otherwise.
        return paddlePositions[side];
    }

    @Override
    public void func_70071_h_() {
        if (func_70268_h() > 0) {
            func_70265_b(func_70268_h() - 1);
        }
        if (func_70271_g() > 0.0F) {
            func_70266_a(func_70271_g() - 1.0F);
        }
        super.func_70071_h_();
        // Only gravity and a 0.9 drag act here; Minecraft's boat also floats on water, is steered
        // by its controlling passenger and pushes other entities.
        if (!func_189652_ae()) {
            this.field_70181_x -= 0.04D;
        }
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        this.field_70159_w *= 0.9D;
        this.field_70179_y *= 0.9D;
        for (Entity passenger : func_184188_bt()) {
            func_184232_k(passenger);
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74778_a("Type", func_184453_r().func_184980_a());
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        if (compound.func_150297_b("Type", Constants.NBT.TAG_STRING)) {
            func_184458_a(Type.func_184981_a(compound.func_74779_i("Type")));
        }
    }

    public enum Type {
        OAK(0, "oak"), SPRUCE(1, "spruce"), BIRCH(2, "birch"), JUNGLE(3, "jungle"), ACACIA(4, "acacia"), DARK_OAK(5, "dark_oak");

        private final int metadata;
        private final String name;

        Type(int metadata, String name) {
            this.metadata = metadata;
            this.name = name;
        }

        /** getMetadata: the planks' metadata. */
        public int func_184982_b() {
            return metadata;
        }

        /** getName. */
        public String func_184980_a() {
            return name;
        }

        /** getTypeFromString. */
        public static Type func_184981_a(String name) {
            for (Type t : values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return OAK;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
