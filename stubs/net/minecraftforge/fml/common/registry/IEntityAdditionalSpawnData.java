// Stand-in for net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData (Forge): extra entity data sent on spawn.
package net.minecraftforge.fml.common.registry;

import io.netty.buffer.ByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(ByteBuf buffer);

    void readSpawnData(ByteBuf additionalData);
}
