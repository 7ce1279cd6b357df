// Stand-in for net.minecraft.client.model.ModelBook (net.minecraft): the enchanting book model; drawing does nothing.
package net.minecraft.client.model;

/**
 * Empty here, unlike Minecraft's, which builds and draws the book's covers and pages.
 */
public class ModelBook extends ModelBase {
}
