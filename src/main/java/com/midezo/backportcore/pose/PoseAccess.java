package com.midezo.backportcore.pose;

import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;

/** Public entry points into {@link Poses} for other mods. */
public final class PoseAccess
{
	private PoseAccess() {}

	/** Sets the test telling which player is the local one. */
	public static void setOwnPlayer(Predicate<EntityPlayer> own)
	{
		// Replaces any earlier test, so the last caller wins.
		Poses.ownPlayer = own;
	}

	/** Stores a pose received for a player. */
	public static void received(EntityPlayer player, Pose pose)
	{
		Poses.received(player, pose);
	}
}
