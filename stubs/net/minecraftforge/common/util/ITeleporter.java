// Stand-in for net.minecraftforge.common.util.ITeleporter (Forge): places an entity arriving in another dimension.
package net.minecraftforge.common.util;

/**
 * Declares no methods, unlike Forge's ITeleporter, which has placeEntity.
 */
public interface ITeleporter {
}
