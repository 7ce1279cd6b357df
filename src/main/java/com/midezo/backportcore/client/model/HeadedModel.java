package com.midezo.backportcore.client.model;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A model that exposes its {@code head} part.
 */
@SideOnly(Side.CLIENT)
public interface HeadedModel {
	/**
	 * Implementations return the part treated as the head; callers may change its public pose
	 * fields.
	 */
	ModelPart getHead();
}
