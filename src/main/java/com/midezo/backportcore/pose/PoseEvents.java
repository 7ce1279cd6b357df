package com.midezo.backportcore.pose;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Forge events that tick the poses and send them to newly tracking players. */
public final class PoseEvents
{
	/**
	 * Runs in the END phase, after the player's own tick. HIGH priority updates poses before
	 * normal-priority listeners of the same tick.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public void onPlayerTick(TickEvent.PlayerTickEvent event)
	{
		if (event.phase == TickEvent.Phase.END)
		{
			Poses.tick(event.player);
		}
	}

	/** Sends the pose of a player who is not standing to a player who starts tracking them. */
	@SubscribeEvent
	public void onStartTracking(PlayerEvent.StartTracking event)
	{
		Entity target = event.getTarget();

		// Only real server-side trackers get packets, and only while Poses.active() holds.
		if (target instanceof EntityPlayer && event.getEntityPlayer() instanceof EntityPlayerMP && Poses.active())
		{
			Pose pose = Poses.get((EntityPlayer) target);

			// A new tracker is told only about poses other than STANDING.
			if (pose != Pose.STANDING)
			{
				PoseNetwork.sendTo((EntityPlayerMP) event.getEntityPlayer(), (EntityPlayer) target, pose);
			}
		}
	}
}
