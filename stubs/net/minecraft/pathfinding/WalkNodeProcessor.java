// Stand-in for net.minecraft.pathfinding.WalkNodeProcessor (net.minecraft): node types for walking mobs.
package net.minecraft.pathfinding;

public class WalkNodeProcessor extends NodeProcessor {
    private boolean canSwim;

    public void func_186316_c(boolean canSwim) {
        this.canSwim = canSwim;
    }

    public boolean func_186322_e() {
        return canSwim;
    }
}
