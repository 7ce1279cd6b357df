// Stand-in for git.jbredwards.fluidlogged_api.mod.FluidloggedAPI (Fluidlogged API): the mod's network channel.
package git.jbredwards.fluidlogged_api.mod;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public final class FluidloggedAPI {
    public static final String MODID = "fluidlogged_api";
    public static final SimpleNetworkWrapper WRAPPER = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);

    private FluidloggedAPI() {
    }
}
