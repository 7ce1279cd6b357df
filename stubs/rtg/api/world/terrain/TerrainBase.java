// Stand-in for rtg.api.world.terrain.TerrainBase (RTG): a realistic biome's terrain shape.
package rtg.api.world.terrain;

public abstract class TerrainBase {
}
