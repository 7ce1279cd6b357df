// Stand-in for net.minecraftforge.fml.relauncher.Side (Forge): the physical or logical side.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER;

    public boolean isServer() {
        return this == SERVER;
    }

    public boolean isClient() {
        return this == CLIENT;
    }
}
