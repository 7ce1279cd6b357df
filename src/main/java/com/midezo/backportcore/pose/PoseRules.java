package com.midezo.backportcore.pose;

import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayer;

/**
 * A set of pose abilities contributed by a mod. Only {@link #enabled()} must be implemented; every
 * ability is off by default.
 */
public interface PoseRules
{
	/** Claims the shared crawl for {@code owner}, switched by {@code on}. */
	static void enableCrawling(String owner, BooleanSupplier on)
	{
		// Throws IllegalArgumentException when owner or on is null. Claiming again under the same
		// owner replaces its switch.
		Crawling.enable(owner, on);
	}

	/** Claims the shared swimming for {@code owner}, switched by {@code on}. */
	static void enableSwimming(String owner, BooleanSupplier on)
	{
		// Delegates to Swimming, which keeps its own owner table.
		Swimming.enable(owner, on);
	}

	/** Whether these rules are active. */
	boolean enabled();

	/** Called once a tick for a player. */
	default void tick(EntityPlayer player) {}

	/** Whether the player swims by these rules. */
	default boolean isSwimming(EntityPlayer player)
	{
		return false;
	}

	/** Whether the player is in a spin attack by these rules. */
	default boolean isSpinAttacking(EntityPlayer player)
	{
		return false;
	}

	/** Whether these rules let players crawl. */
	default boolean crawls()
	{
		return false;
	}

	/** Whether these rules lower the crouching player. */
	default boolean shortCrouch()
	{
		return false;
	}

	/** Whether these rules apply to the player. */
	default boolean appliesTo(EntityPlayer player)
	{
		// Applies to every player by default. Rules limited to some players override this, as
		// CoreMoves does.
		return true;
	}
}
