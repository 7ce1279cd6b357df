// Stand-in for net.minecraft.entity.player.PlayerCapabilities (net.minecraft): a player's abilities (creative, flying, speeds).
package net.minecraft.entity.player;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

public class PlayerCapabilities {
    public boolean field_75102_a;
    public boolean field_75100_b;
    public boolean field_75101_c;
    public boolean field_75098_d;
    public boolean field_75099_e = true;
    private float flySpeed = 0.05F;
    private float walkSpeed = 0.1F;

    /** writeCapabilitiesToNBT. */
    public void func_75091_a(NBTTagCompound compound) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74757_a("invulnerable", field_75102_a);
        tag.func_74757_a("flying", field_75100_b);
        tag.func_74757_a("mayfly", field_75101_c);
        tag.func_74757_a("instabuild", field_75098_d);
        tag.func_74757_a("mayBuild", field_75099_e);
        tag.func_74776_a("flySpeed", flySpeed);
        tag.func_74776_a("walkSpeed", walkSpeed);
        compound.func_74782_a("abilities", tag);
    }

    /** readCapabilitiesFromNBT. */
    public void func_75095_b(NBTTagCompound compound) {
        if (compound.func_150297_b("abilities", Constants.NBT.TAG_COMPOUND)) {
            NBTTagCompound tag = compound.func_74775_l("abilities");
            field_75102_a = tag.func_74767_n("invulnerable");
            field_75100_b = tag.func_74767_n("flying");
            field_75101_c = tag.func_74767_n("mayfly");
            field_75098_d = tag.func_74767_n("instabuild");
            if (tag.func_150297_b("flySpeed", Constants.NBT.TAG_ANY_NUMERIC)) {
                flySpeed = tag.func_74760_g("flySpeed");
                walkSpeed = tag.func_74760_g("walkSpeed");
            }
            if (tag.func_150297_b("mayBuild", Constants.NBT.TAG_BYTE)) {
                field_75099_e = tag.func_74767_n("mayBuild");
            }
        }
    }

    /** getFlySpeed. */
    public float func_75093_a() {
        return flySpeed;
    }

    /** setFlySpeed. */
    public void func_75092_a(float speed) {
        this.flySpeed = speed;
    }

    /** getWalkSpeed. */
    public float func_75094_b() {
        return walkSpeed;
    }

    /** setPlayerWalkSpeed. */
    public void func_82877_b(float speed) {
        this.walkSpeed = speed;
    }
}
