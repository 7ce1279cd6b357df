// Stand-in for net.minecraft.client.renderer.block.model.FaceBakery (net.minecraft): bakes model faces; no model JSON is baked in the stand-in.
package net.minecraft.client.renderer.block.model;

public class FaceBakery {
}
