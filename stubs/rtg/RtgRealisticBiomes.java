// Stand-in for rtg.RtgRealisticBiomes (RTG): RTG has no such type and the mod calls none (its own class of this name is com.midezo.backportcore.terrain.rtg.RtgRealisticBiomes); left empty.
package rtg;

final class RtgRealisticBiomes {
    private RtgRealisticBiomes() {
    }
}
