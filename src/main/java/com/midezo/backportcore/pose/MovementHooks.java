package com.midezo.backportcore.pose;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Hooks called from the player's movement code; each one hands the call on to every registered
 * {@link PlayerMovement} while {@link Poses#moving()} holds.
 */
public final class MovementHooks
{
	/** The gravity of entities in water before the movement rules change it. */
	public static final double WATER_GRAVITY = 0.02D;

	private MovementHooks() {}

	/** Lets every movement rule act before a player travels. */
	public static void beforeTravel(EntityLivingBase entity)
	{
		// Non-players, and everyone while moving() is false, are left untouched.
		if (entity instanceof EntityPlayer && Poses.moving())
		{
			for (PlayerMovement m : Poses.movement())
			{
				m.beforeTravel((EntityPlayer) entity);
			}
		}
	}

	/** The water slow-down of a player after every movement rule. */
	public static float waterSlowDown(float slowDown, EntityLivingBase entity)
	{
		if (entity instanceof EntityPlayer && Poses.moving())
		{
			for (PlayerMovement m : Poses.movement())
			{
				// Calls are chained, so each rule receives the previous rule's result and
				// registration order matters.
				slowDown = m.waterSlowDown((EntityPlayer) entity, slowDown);
			}
		}

		return slowDown;
	}

	public static double waterGravity(EntityLivingBase entity)
	{
		// Starts from 0.02, which is returned unchanged when no rule applies.
		double gravity = WATER_GRAVITY;

		if (entity instanceof EntityPlayer && Poses.moving())
		{
			for (PlayerMovement m : Poses.movement())
			{
				gravity = m.waterGravity((EntityPlayer) entity, gravity);
			}
		}

		return gravity;
	}

	/** The player whose eye height is asked next on this thread. */
	private static final ThreadLocal<EntityPlayer> EYES_OF = new ThreadLocal<>();

	public static void eyesFor(EntityPlayer player)
	{
		EYES_OF.set(player);
	}

	/**
	 * One-shot. The player is cleared after the first read, so a later call without eyesFor
	 * returns eyes unchanged.
	 */
	public static float eyeHeight(float eyes)
	{
		EntityPlayer player = EYES_OF.get();

		if (player == null)
		{
			return eyes;
		}

		EYES_OF.set(null);
		return eyeHeight(eyes, player);
	}

	/** The lowered eye height of a sneaking player with the short crouch, else {@code eyes}. */
	public static float eyeHeight(float eyes, EntityPlayer player)
	{
		if (player.field_70131_O == Poses.CROUCH_HEIGHT && Poses.get(player) == Pose.SNEAKING && !player.func_70608_bn() && Poses.shortCrouch(player))
		{
			// Fixed value, used only when all four checks above hold.
			return Poses.CROUCH_EYES;
		}

		return eyes;
	}

	/** Lets every movement rule act before a client player moves. */
	public static void beforeClientMove(EntityPlayer player)
	{
		if (Poses.moving())
		{
			for (PlayerMovement m : Poses.movement())
			{
				m.beforeClientMove(player);
			}
		}
	}
}
