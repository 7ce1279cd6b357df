// Stand-in for net.minecraft.client.multiplayer.WorldClient (net.minecraft): the client's world, with its chunks kept by a ChunkProviderClient.
package net.minecraft.client.multiplayer;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.profiler.Profiler;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.WorldInfo;

public class WorldClient extends World {
    private final NetHandlerPlayClient field_73035_a;
    private ChunkProviderClient field_73033_b;

    /** The client world of a connection, with the world's info and a provider of its own. */
    public WorldClient(NetHandlerPlayClient connection, WorldInfo info, WorldProvider provider, Profiler profiler) {
        super(null, info, provider, profiler, true);
        this.field_73035_a = connection;
        this.field_73020_y = this.func_72970_h();
        this.initCapabilities();
    }

    @Override
    protected IChunkProvider func_72970_h() {
        this.field_73033_b = new ChunkProviderClient(this);
        return this.field_73033_b;
    }

    @Override
    public ChunkProviderClient func_72863_F() {
        return (ChunkProviderClient) super.func_72863_F();
    }

    /** One client tick: the clocks move on (the day clock only while the doDaylightCycle rule is on) and the weather eases. */
    public void func_72835_b() {
        this.func_82738_a(this.func_82737_E() + 1L);
        if (this.func_82736_K().func_82766_b("doDaylightCycle")) {
            this.func_72877_b(this.func_72820_D() + 1L);
        }
        this.func_72979_l();
    }

    /**
     * Empty here; Minecraft's spawns random ambient particles around the given position.
     */
    public void func_73029_E(int x, int y, int z) {
    }

    public String func_72827_u() {
        return "All: " + this.field_72996_f.size();
    }

    public void func_72882_A() {
    }
}
