package com.midezo.backportcore.pose;

import net.minecraft.entity.player.EntityPlayer;

/**
 * A rule that changes a player's motion; called through {@link MovementHooks}. Every method does
 * nothing by default.
 */
public interface PlayerMovement
{
	/** Called before the player travels. */
	default void beforeTravel(EntityPlayer player) {}

	/** Changes the player's slow-down in water. */
	default float waterSlowDown(EntityPlayer player, float slowDown)
	{
		// Returning the input passes the earlier rules' result on unchanged through the chain in
		// MovementHooks.
		return slowDown;
	}

	/** Changes the player's gravity in water. */
	default double waterGravity(EntityPlayer player, double gravity)
	{
		return gravity;
	}

	/** Called before a client player moves. */
	default void beforeClientMove(EntityPlayer player) {}
}
