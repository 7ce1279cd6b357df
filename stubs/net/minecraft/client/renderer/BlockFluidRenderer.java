// Stand-in for net.minecraft.client.renderer.BlockFluidRenderer (net.minecraft): draws fluids; does nothing.
package net.minecraft.client.renderer;

public class BlockFluidRenderer {
}
