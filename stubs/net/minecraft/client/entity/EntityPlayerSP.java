// Stand-in for net.minecraft.client.entity.EntityPlayerSP (net.minecraft): the local player; chat goes to the sink the start sets.
package net.minecraft.client.entity;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final NetHandlerPlayClient field_71174_a;
    protected final Minecraft field_71159_c;
    public MovementInput field_71158_b;
    protected int field_71156_d;
    public float field_71086_bY;
    public float field_71080_cy;
    private String field_142022_ce;
    private float field_110321_bQ;
    private int permissionLevel;
    /** Where chat lines and commands this player sends go (set by the host; none: they are dropped). */
    public Consumer<String> chatSink;

    public EntityPlayerSP(Minecraft mc, World world, NetHandlerPlayClient connection, GameProfile profile) {
        super(world, profile);
        this.field_71159_c = mc;
        this.field_71174_a = connection;
    }

    public void func_71165_d(String message) {
        if (chatSink != null) {
            chatSink.accept(message);
        }
    }

    @Override public void func_145747_a(net.minecraft.util.text.ITextComponent c) { field_71159_c.field_71456_v.func_146158_b().func_146227_a(c); }

    public String func_142021_k() {
        return field_142022_ce;
    }

    /**
     * Sends nothing in this stub, while Minecraft's sendPlayerAbilities sends the abilities to the
     * server.
     */
    public void func_71016_p() {}

    /** onLivingUpdate: reads this tick's movement input (when one is set) into the move, jump and sneak state, then moves. */
    @Override
    public void func_70636_d() {
        if (this.field_71158_b != null) {
            this.field_71158_b.func_78898_a();
            this.field_70702_br = this.field_71158_b.field_78902_a;
            this.field_191988_bg = this.field_71158_b.field_192832_b;
            this.func_70637_d(this.field_71158_b.field_78901_c);
            this.func_70095_a(this.field_71158_b.field_78899_d);
        }
        super.func_70636_d();
    }

    public void func_184839_n(int level) {
        this.permissionLevel = level;
    }

    public int func_184840_I() {
        return permissionLevel;
    }

    /** canUseCommand: up to the permission level the server gave the player. */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return permLevel <= permissionLevel;
    }

    public float func_110319_bJ() {
        return field_110321_bQ;
    }

    /**
     * Only clears the screen in this stub. Minecraft's version also tells the server the window
     * closed and drops the item held on the cursor.
     */
    public void func_71053_j() {
        if (field_71159_c != null) {
            field_71159_c.func_147108_a(null);
        }
    }
}
