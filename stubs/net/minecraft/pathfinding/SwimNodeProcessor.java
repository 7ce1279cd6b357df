// Stand-in for net.minecraft.pathfinding.SwimNodeProcessor (net.minecraft): node types for swimming mobs.
package net.minecraft.pathfinding;

public class SwimNodeProcessor extends NodeProcessor {
}
