// Stand-in for net.minecraft.client.network.NetHandlerPlayClient (net.minecraft): the client's connection: player list, the player put where the server says, its game mode and abilities, and the packets it sends (recorded, and passed to a sink the start may set).
package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetworkManager;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketChangeGameState;
import net.minecraft.network.play.server.SPacketCollectItem;
import net.minecraft.network.play.server.SPacketEntityStatus;
import net.minecraft.network.play.server.SPacketPlayerAbilities;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.GameType;

public class NetHandlerPlayClient implements net.minecraft.network.play.INetHandlerPlayClient {
    private final Minecraft field_147299_f;
    private final NetworkManager field_147302_e;
    private final GameProfile field_175107_d;
    private final Map<UUID, NetworkPlayerInfo> field_147310_i = new LinkedHashMap<>();
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> sink;

    public NetHandlerPlayClient(Minecraft mc, NetworkManager networkManager, GameProfile profile) {
        this.field_147299_f = mc;
        this.field_147302_e = networkManager;
        this.field_175107_d = profile;
    }

    public NetworkManager func_147298_b() {
        return this.field_147302_e;
    }

    public Collection<NetworkPlayerInfo> func_175106_d() {
        return this.field_147310_i.values();
    }

    @Nullable
    public NetworkPlayerInfo func_175102_a(UUID id) {
        return this.field_147310_i.get(id);
    }

    /**
     * Only records the packet and hands it to the sink when one is set; Minecraft's sends it
     * through the network manager.
     */
    public void func_147297_a(Packet<?> packet) {
        this.sent.add(packet);
        if (this.sink != null) {
            this.sink.accept(packet);
        }
    }

    /** Where sent packets go besides the record (set by the start). */
    public void setPacketSink(@Nullable Consumer<Packet<?>> sink) {
        this.sink = sink;
    }

    /** An entity picked up an item or orb: the pickup sound plays there and the picked count leaves the item (gone when empty). */
    @Override
    public void func_147246_a(SPacketCollectItem packet) {
        // Unlike Minecraft's, this runs on the calling thread and adds no pickup particle, and an
        // item keeps its leftover count instead of being set to the picked count and always
        // removed.
        WorldClient world = this.field_147299_f.field_71441_e;
        Entity picked = world == null ? null : world.func_73045_a(packet.func_149354_c());
        if (picked == null) {
            return;
        }
        float pitch = (world.field_73012_v.nextFloat() - world.field_73012_v.nextFloat()) * 1.4F + 2.0F;
        if (picked instanceof EntityXPOrb) {
            world.func_184134_a(picked.field_70165_t, picked.field_70163_u, picked.field_70161_v,
                    SoundEvents.func_187510_a("entity.experience_orb.pickup"), SoundCategory.PLAYERS, 0.1F, pitch * 0.35F, false);
        } else {
            world.func_184134_a(picked.field_70165_t, picked.field_70163_u, picked.field_70161_v,
                    SoundEvents.func_187510_a("entity.item.pickup"), SoundCategory.PLAYERS, 0.2F, pitch, false);
        }
        if (picked instanceof EntityItem) {
            ItemStack stack = ((EntityItem) picked).func_92059_d();
            stack.func_190920_e(stack.func_190916_E() - packet.func_191208_c());
            if (stack.func_190926_b()) {
                world.func_72900_e(picked);
            }
        } else {
            world.func_72900_e(picked);
        }
    }

    /** An entity's status byte: 35 (a totem saved it) plays the totem sound there; others go to the entity. */
    @Override
    public void func_147236_a(SPacketEntityStatus packet) {
        WorldClient world = this.field_147299_f.field_71441_e;
        Entity entity = world == null ? null : packet.func_149161_a(world);
        if (entity == null) {
            return;
        }
        // For 35 only the sound plays here; Minecraft's also emits totem particles and, for the
        // local player, shows the totem animation.
        if (packet.func_149160_c() == 35) {
            world.func_184134_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v,
                    SoundEvents.func_187510_a("item.totem.use"),
                    entity instanceof net.minecraft.entity.player.EntityPlayer ? SoundCategory.PLAYERS : SoundCategory.NEUTRAL, 1.0F, 1.0F, false);
        } else {
            entity.func_70103_a(packet.func_149160_c());
        }
    }

    /** handleChangeGameState: 3, the player's game mode (its abilities with it) on the client thread. */
    @Override
    public void func_147252_a(SPacketChangeGameState packet) {
        // Only state 3 is handled here; Minecraft's also handles rain starting and stopping, rain
        // and thunder strength, the end credits, the demo screen and more.
        if (packet.func_149138_c() == 3) {
            this.field_147299_f.func_152344_a(() -> this.field_147299_f.field_71442_b.func_78746_a(GameType.func_77146_a((int) packet.func_149137_d())));
        }
    }

    /** handlePlayerAbilities: on the client thread, the player's abilities as the server has them. */
    @Override
    public void func_147270_a(SPacketPlayerAbilities packet) {
        this.field_147299_f.func_152344_a(() -> {
            PlayerCapabilities caps = this.field_147299_f.field_71439_g.field_71075_bZ;
            caps.field_75100_b = packet.func_149106_d();
            caps.field_75098_d = packet.func_149103_f();
            caps.field_75102_a = packet.func_149112_c();
            caps.field_75101_c = packet.func_149105_e();
            caps.func_75092_a(packet.func_149101_g());
            caps.func_82877_b(packet.func_149107_h());
        });
    }

    /** handlePlayerPosLook: on the client thread, the player is put where the server says (flagged axes relative). */
    @Override
    public void func_184330_a(SPacketPlayerPosLook packet) {
        // Unlike Minecraft's, no teleport confirmation or position packet is sent back.
        this.field_147299_f.func_152344_a(() -> {
            EntityPlayer p = this.field_147299_f.field_71439_g;
            Set<SPacketPlayerPosLook.EnumFlags> flags = packet.func_179834_f();
            if (p != null) {
                p.func_70080_a(packet.func_148932_c() + (flags.contains(SPacketPlayerPosLook.EnumFlags.X) ? p.field_70165_t : 0.0D),
                        packet.func_148928_d() + (flags.contains(SPacketPlayerPosLook.EnumFlags.Y) ? p.field_70163_u : 0.0D),
                        packet.func_148933_e() + (flags.contains(SPacketPlayerPosLook.EnumFlags.Z) ? p.field_70161_v : 0.0D),
                        packet.func_148931_f() + (flags.contains(SPacketPlayerPosLook.EnumFlags.Y_ROT) ? p.field_70177_z : 0.0F),
                        packet.func_148930_g() + (flags.contains(SPacketPlayerPosLook.EnumFlags.X_ROT) ? p.field_70125_A : 0.0F));
            }
        });
    }
}
