// Stand-in for net.minecraft.client.multiplayer.PlayerControllerMP (net.minecraft): the player's game mode (and the abilities that go with it) and reach; the clicks it would send are recorded.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.GameType;

public class PlayerControllerMP {
    private final Minecraft field_78776_a;
    private final NetHandlerPlayClient field_78774_b;
    private GameType field_78779_k = GameType.SURVIVAL;
    private final List<String> actions = new ArrayList<>();

    public PlayerControllerMP(Minecraft mc, NetHandlerPlayClient connection) {
        this.field_78776_a = mc;
        this.field_78774_b = connection;
    }

    /** setGameType: also sets the local player's abilities for it. */
    public void func_78746_a(GameType type) {
        this.field_78779_k = type;
        if (this.field_78776_a.field_71439_g != null) {
            type.func_77147_a(this.field_78776_a.field_71439_g.field_71075_bZ);
        }
    }

    public GameType func_178889_l() {
        return this.field_78779_k;
    }

    public boolean func_78763_f() {
        return this.field_78779_k.func_77144_e();
    }

    /** Whether the health, food, armour and experience bars show (survival and adventure). */
    public boolean func_78755_b() {
        return this.field_78779_k.func_77144_e();
    }

    public boolean func_178887_k() {
        return this.field_78779_k == GameType.SPECTATOR;
    }

    /** Creative players reach entities farther (6 blocks). */
    public boolean func_78749_i() {
        return this.field_78779_k.func_77145_d();
    }

    public float func_78757_d() {
        return this.field_78779_k.func_77145_d() ? 5.0F : 4.5F;
    }

    /**
     * Records the action instead of sending a packet, as the methods below do.
     */
    public void func_78761_a(ItemStack stack, int slotId) {
        this.actions.add("creativeSlot " + slotId + " " + stack);
    }

    public void func_187100_a(int index) {
        this.actions.add("pickItem " + index);
    }

    /**
     * Only records the click and returns the empty stack; Minecraft's applies the click to the
     * player's open container, sends it to the server and returns the container's result.
     */
    public ItemStack func_187098_a(int windowId, int slotId, int mouseButton, ClickType type, EntityPlayer player) {
        this.actions.add("windowClick " + windowId + " " + slotId + " " + mouseButton + " " + type);
        return ItemStack.field_190927_a;
    }

    public void func_194338_a(int windowId, IRecipe recipe, boolean makeAll, EntityPlayer player) {
        this.actions.add("placeRecipe " + windowId + " " + recipe.getRegistryName() + " " + makeAll);
    }
}
