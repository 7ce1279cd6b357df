// Stand-in for rtg.world.gen.ChunkGeneratorRTG (RTG): named by the mod only as a class name to recognise RTG worlds; no RTG generator is rebuilt, so no world uses it.
package rtg.world.gen;

/**
 * Cannot be built and generates nothing in this stub, unlike RTG's chunk generator.
 */
public class ChunkGeneratorRTG {
    private ChunkGeneratorRTG() {
    }
}
