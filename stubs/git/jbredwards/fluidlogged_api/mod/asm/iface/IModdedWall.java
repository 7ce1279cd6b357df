// Stand-in for git.jbredwards.fluidlogged_api.mod.asm.iface.IModdedWall (Fluidlogged API): marks modded wall blocks.
package git.jbredwards.fluidlogged_api.mod.asm.iface;

public interface IModdedWall {
}
