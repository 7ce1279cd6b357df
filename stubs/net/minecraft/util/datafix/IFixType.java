// Stand-in for net.minecraft.util.datafix.IFixType (Minecraft): a kind of saved data that fixes apply to.
package net.minecraft.util.datafix;

public interface IFixType {
}
