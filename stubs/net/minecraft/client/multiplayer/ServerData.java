// Stand-in for net.minecraft.client.multiplayer.ServerData (net.minecraft): a server list entry: name, address, LAN flag.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78847_a;
    public String field_78845_b;
    public String field_82822_g = "";
    private final boolean field_181042_l;

    public ServerData(String name, String ip, boolean isLan) {
        this.field_78847_a = name;
        this.field_78845_b = ip;
        this.field_181042_l = isLan;
    }

    public boolean func_181041_d() {
        return this.field_181042_l;
    }
}
