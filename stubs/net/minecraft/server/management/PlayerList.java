// Stand-in for net.minecraft.server.management.PlayerList (net.minecraft): the online players, ops and broadcasts.
package net.minecraft.server.management;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<EntityPlayerMP> playerEntityList = new CopyOnWriteArrayList<>();
    private final Map<UUID, EntityPlayerMP> uuidToPlayerMap = new HashMap<>();
    private final Map<String, Integer> ops = new HashMap<>();
    protected int field_72405_c = 20;
    private int viewDistance = 10;
    private boolean commandsAllowedForAll;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** createPlayerForUser: a new player in the overworld. */
    public EntityPlayerMP func_148545_a(GameProfile profile) {
        WorldServer world = server.func_71218_a(0);
        PlayerInteractionManager manager = new PlayerInteractionManager(world);
        return new EntityPlayerMP(server, world, profile, manager);
    }

    /**
     * initializeConnectionToPlayer: connects, puts the player into its world and the list, starts its
     * advancement listeners, and posts PlayerLoggedInEvent.
     */
    public void func_72355_a(NetworkManager manager, EntityPlayerMP player) {
        // No saved player data is read here; the game loads the player's stored position,
        // inventory and dimension before it puts the player into a world.
        player.field_71135_a = new NetHandlerPlayServer(server, manager, player);
        player.field_71134_c.func_73077_b(server.func_71265_f());
        WorldServer world = server.func_71218_a(player.field_71093_bK);
        player.field_70170_p = world;
        player.field_71134_c.func_73080_a(world);
        playerEntityList.add(player);
        uuidToPlayerMap.put(player.func_110124_au(), player);
        if (world != null) {
            world.func_72838_d(player);
        }
        player.func_192039_O().func_193766_b();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** playerLoggedOut. */
    public void func_72367_e(EntityPlayerMP player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.field_70170_p != null) {
            player.field_70170_p.func_72900_e(player);
        }
        // Nothing is saved on logout in this stub; the game writes the player's data to the
        // world's player files.
        player.func_192039_O().func_192745_a();
        playerEntityList.remove(player);
        uuidToPlayerMap.remove(player.func_110124_au());
    }

    public List<EntityPlayerMP> func_181057_v() {
        return playerEntityList;
    }

    @Nullable
    public EntityPlayerMP func_152612_a(String username) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_70005_c_().equalsIgnoreCase(username)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public EntityPlayerMP func_177451_a(UUID id) {
        return uuidToPlayerMap.get(id);
    }

    public String[] func_72369_d() {
        String[] names = new String[playerEntityList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playerEntityList.get(i).func_70005_c_();
        }
        return names;
    }

    public int func_72395_o() {
        return viewDistance;
    }

    // ---- ops

    /** addOp at level 4. */
    public void func_152605_a(GameProfile profile) {
        // Always level 4 here; the game gives the op-permission-level that the server is
        // configured with.
        setOpLevel(profile.getName(), 4);
    }

    /** Sets a player's op level (0 removes). */
    public void setOpLevel(String name, int level) {
        if (level <= 0) {
            ops.remove(name.toLowerCase(Locale.ROOT));
        } else {
            ops.put(name.toLowerCase(Locale.ROOT), level);
        }
    }

    /** The op level of a player: 0 when not an op. */
    public int getOpLevel(GameProfile profile) {
        Integer level = ops.get(profile.getName().toLowerCase(Locale.ROOT));
        return level == null ? 0 : level;
    }

    /** canSendCommands. */
    public boolean func_152596_g(GameProfile profile) {
        return commandsAllowedForAll || getOpLevel(profile) > 0;
    }

    // ---- sending

    /** sendMessage: to every player and the server console. */
    public void func_148539_a(ITextComponent component) {
        func_148544_a(component, true);
    }

    public void func_148544_a(ITextComponent component, boolean isSystem) {
        server.func_145747_a(component);
        // isSystem is ignored here and the packet is sent with the default chat type; the game
        // sends it as a system message when isSystem is true.
        func_148540_a(new SPacketChat(component));
    }

    public void func_148540_a(Packet<?> packet) {
        for (EntityPlayerMP player : playerEntityList) {
            player.field_71135_a.func_147359_a(packet);
        }
    }
}
