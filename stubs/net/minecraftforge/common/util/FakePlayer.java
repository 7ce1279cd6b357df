// Stand-in for net.minecraftforge.common.util.FakePlayer (Forge): a server player with no connection, used by machines.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.world.WorldServer;

/**
 * Overrides nothing, unlike Forge's FakePlayer, which ignores damage, chat and stats.
 */
public class FakePlayer extends EntityPlayerMP {
    public FakePlayer(WorldServer world, GameProfile name) {
        super(world.func_73046_m(), world, name, new PlayerInteractionManager(world));
    }
}
