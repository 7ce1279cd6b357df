package com.midezo.backportcore.pose;

/** The stored pose state of one player. */
final class PoseState
{
	/** The current pose. */
	Pose pose = Pose.STANDING;

	/** Whether the player's size was changed for the pose. */
	boolean resized;

	float swim;

	float prevSwim;

	/** Moves the swim amount toward 1 while swimming and toward 0 otherwise. */
	void tickSwim()
	{
		this.prevSwim = this.swim;
		// Steps by 0.09 a tick, clamped to 0..1. From 0 it reaches 0.99 after 11 ticks and 1 on
		// the 12th.
		this.swim = this.pose == Pose.SWIMMING ? Math.min(1.0F, this.swim + 0.09F) : Math.max(0.0F, this.swim - 0.09F);
	}

	float swim(float partialTicks)
	{
		// Linear interpolation with partialTicks in 0..1. For example, prev 0.09, swim 0.18 and
		// partialTicks 0.5 give 0.135.
		return this.prevSwim + (this.swim - this.prevSwim) * partialTicks;
	}
}
