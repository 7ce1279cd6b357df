// Stand-in for net.minecraft.entity.player.EntityPlayerMP (net.minecraft): a player on the server (connection, game type, advancements, recipe book).
package net.minecraft.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.entity.Entity;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.play.server.SPacketChangeGameState;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketPlayerAbilities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.stats.RecipeBookServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;

/**
 * Unlike the game's EntityPlayerMP, this stub does not spread a new player around the world spawn,
 * sends no open-window packet when a chest opens, and keeps only a small part of the per-tick
 * logic.
 */
public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    public final PlayerInteractionManager field_71134_c;
    private final RecipeBookServer recipeBook = new RecipeBookServer();
    private final PlayerAdvancements advancements;
    private Entity spectatingEntity;
    private long playerLastActiveTime = System.currentTimeMillis();
    private int lastInventoryChange = -1;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractionManager interactionManager) {
        super(world, profile);
        interactionManager.field_73090_b = this;
        this.field_71134_c = interactionManager;
        this.field_71133_b = server;
        this.advancements = new PlayerAdvancements(server, this);
        if (world != null) {
            BlockPos spawn = world.func_175672_r(world.func_175694_M());
            func_174828_a(spawn, 0.0F, 0.0F);
        }
    }

    public WorldServer func_71121_q() {
        return (WorldServer) this.field_70170_p;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return field_71133_b;
    }

    // ---- game type

    /** setGameType: the client is sent the new mode and the abilities that go with it. */
    public void func_71033_a(GameType type) {
        field_71134_c.func_73076_a(type);
        // The game also drops shoulder parrots when switching to spectator and marks potion
        // effects dirty at the end of this path; this stub does neither.
        field_71135_a.func_147359_a(new SPacketChangeGameState(3, type.func_77148_a()));
        if (type == GameType.SPECTATOR) {
            func_184210_p();
        } else {
            func_175399_e(this);
        }
        func_71016_p();
    }

    /** sendPlayerAbilities. */
    public void func_71016_p() {
        if (field_71135_a != null) {
            field_71135_a.func_147359_a(new SPacketPlayerAbilities(field_71075_bZ));
        }
    }

    /** displayGUIChest: the inventory's container (its own, for a lockable tile) becomes the open one. */
    @Override
    public void func_71007_a(net.minecraft.inventory.IInventory inventory) {
        if (field_71070_bA != field_71069_bz) func_71053_j();
        field_71070_bA = inventory instanceof net.minecraft.tileentity.TileEntityLockable
                ? ((net.minecraft.tileentity.TileEntityLockable) inventory).func_174876_a(field_71071_by, this)
                : new net.minecraft.inventory.ContainerChest(field_71071_by, inventory, this);
    }

    @Override
    public boolean func_175149_v() {
        return field_71134_c.func_73081_b() == GameType.SPECTATOR;
    }

    @Override
    public boolean func_184812_l_() {
        return field_71134_c.func_73081_b() == GameType.CREATIVE;
    }

    // ---- spectating

    public Entity func_175398_C() {
        return spectatingEntity == null ? this : spectatingEntity;
    }

    public void func_175399_e(@Nullable Entity entity) {
        Entity target = entity == null ? this : entity;
        // The game also sends the client a camera packet whenever the watched entity changes; no
        // packet is sent here, only the teleport to a new target.
        this.spectatingEntity = target;
        if (target != this) {
            func_70634_a(target.field_70165_t, target.field_70163_u, target.field_70161_v);
        }
    }

    // ---- messages and commands

    @Override
    public void func_145747_a(ITextComponent component) {
        if (field_71135_a != null) {
            field_71135_a.func_147359_a(new SPacketChat(component));
        }
    }

    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        if (field_71135_a != null) {
            field_71135_a.func_147359_a(new SPacketChat(message, actionBar ? ChatType.GAME_INFO : ChatType.CHAT));
        }
    }

    /** canUseCommand: level 0 commands for all; others by the op level from the player list. */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        // Any command of level 0 or below passes here; the game instead always allows tell, help,
        // me and trigger, and otherwise requires op status even at level 0.
        if (permLevel <= 0) {
            return true;
        }
        if ("seed".equals(commandName) && !field_71133_b.func_71262_S()) {
            return true;
        }
        return field_71133_b.func_184103_al().getOpLevel(func_146103_bH()) >= permLevel;
    }

    @Override
    public BlockPos func_180425_c() {
        return new BlockPos((int) Math.floor(this.field_70165_t), (int) Math.floor(this.field_70163_u + 0.5D),
                (int) Math.floor(this.field_70161_v));
    }

    public void func_143004_u() {
        this.playerLastActiveTime = System.currentTimeMillis();
    }

    // ---- advancements and recipes

    @Override
    public boolean func_174792_t_() {
        // This returns true when there is no first world, whereas the game reads world 0's rule
        // directly.
        return field_71133_b.field_71305_c.length == 0 || field_71133_b.field_71305_c[0] == null
                || field_71133_b.field_71305_c[0].func_82736_K().func_82766_b("sendCommandFeedback");
    }

    public PlayerAdvancements func_192039_O() {
        return advancements;
    }

    public RecipeBookServer func_192037_E() {
        return recipeBook;
    }

    /** unlockRecipes. */
    public void func_192021_a(List<IRecipe> recipes) {
        recipeBook.func_193835_a(recipes, this);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_71071_by.func_194015_p() != lastInventoryChange) {
            lastInventoryChange = field_71071_by.func_194015_p();
            CriteriaTriggers.field_192125_e.func_192208_a(this, field_71071_by);
        }
        if (spectatingEntity != null && spectatingEntity != this) {
            if (spectatingEntity.func_70089_S()) {
                func_70080_a(spectatingEntity.field_70165_t, spectatingEntity.field_70163_u, spectatingEntity.field_70161_v,
                        spectatingEntity.field_70177_z, spectatingEntity.field_70125_A);
            } else {
                func_175399_e(this);
            }
        }
    }

    @Override
    public boolean func_70097_a(net.minecraft.util.DamageSource source, float amount) {
        // Only the invulnerable flag is checked here; the game still lets damage that can harm in
        // creative, such as falling out of the world, through this flag.
        return !field_71075_bZ.field_75102_a && super.func_70097_a(source, amount);
    }
}
