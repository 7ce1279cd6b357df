/*
 * Lists the poses a player can take, each with an unscaled box width and height. byId turns a wire
 * byte back into a pose, falling back to STANDING, and resized picks the poses whose size is
 * applied to the box.
 */
package com.midezo.backportcore.pose;

/**
 * The poses a player can take, with the size of each. The ordinal is the byte sent on the wire,
 * so the order must not change.
 */
public enum Pose
{
	STANDING(0.6F, 1.8F),
	/** 1.12.2 crouching keeps the standing box; short crouching is applied by {@link Poses}. */
	SNEAKING(0.6F, 1.8F),
	SWIMMING(0.6F, 0.6F),
	SLEEPING(0.2F, 0.2F),
	FALL_FLYING(0.6F, 0.6F),
	SPIN_ATTACK(0.6F, 0.6F);

	/**
	 * values() is cached once, so byId does not copy the array on each call.
	 */
	private static final Pose[] BY_ID = values();

	/** Box width, unscaled. */
	public final float width;

	/** Box height, unscaled. */
	public final float height;

	Pose(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Whether the player's box is changed to this pose's size: only the flat poses. Flying and
	 * sleeping leave the box to the game.
	 */
	public boolean resized()
	{
		return this == SWIMMING || this == SPIN_ATTACK;
	}

	/** The pose with the given ordinal; an unknown id gives {@link #STANDING}. */
	public static Pose byId(int id)
	{
		// For example, byId(6) and byId(-1) both give STANDING.
		return id >= 0 && id < BY_ID.length ? BY_ID[id] : STANDING;
	}
}
