// Stand-in for net.minecraft.server.management.PlayerInteractionManager (net.minecraft): a player's game type on the server.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.PlayerCapabilities;
import net.minecraft.world.GameType;
import net.minecraft.world.World;

public class PlayerInteractionManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;
    private GameType gameType = GameType.NOT_SET;

    public PlayerInteractionManager(World world) {
        this.field_73092_a = world;
    }

    /** setGameType: also sets the player's capabilities for it. */
    public void func_73076_a(GameType type) {
        this.gameType = type;
        if (field_73090_b != null) {
            PlayerCapabilities caps = field_73090_b.field_71075_bZ;
            caps.field_75101_c = type == GameType.CREATIVE || type == GameType.SPECTATOR;
            caps.field_75098_d = type == GameType.CREATIVE;
            caps.field_75102_a = type == GameType.CREATIVE || type == GameType.SPECTATOR;
            caps.field_75100_b = type == GameType.SPECTATOR || (caps.field_75100_b && caps.field_75101_c);
            caps.field_75099_e = type != GameType.ADVENTURE && type != GameType.SPECTATOR;
        }
    }

    public GameType func_73081_b() {
        return gameType;
    }

    public boolean func_73083_d() {
        return gameType == GameType.CREATIVE;
    }

    public boolean func_180239_c() {
        return gameType == GameType.SURVIVAL || gameType == GameType.ADVENTURE;
    }

    /** initializeGameType: the world's type when not set. */
    public void func_73077_b(GameType type) {
        func_73076_a(gameType == GameType.NOT_SET ? type : gameType);
    }

    public void func_73080_a(net.minecraft.world.WorldServer world) {
        this.field_73092_a = world;
    }
}
