// Stand-in for net.minecraftforge.fml.client.FMLClientHandler (Forge): the client side's mod GUI factories and resource packs.
package net.minecraftforge.fml.client;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.minecraft.client.resources.IResourcePack;
import net.minecraftforge.fml.common.ModContainer;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    private final BiMap<ModContainer, IModGuiFactory> guiFactories = HashBiMap.create();
    private final Map<String, IResourcePack> resourcePackMap = new HashMap<>();
    private Boolean optifine;

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    /** Whether OptiFine's classes are on the class path. */
    public boolean hasOptifine() {
        if (optifine == null) {
            boolean found;
            try {
                Class.forName("optifine.OptiFineClassTransformer", false, FMLClientHandler.class.getClassLoader());
                found = true;
            } catch (ClassNotFoundException e) {
                found = false;
            }
            optifine = found;
        }
        return optifine;
    }

    public IResourcePack getResourcePackFor(String modId) {
        // Nothing fills resourcePackMap in this stub, so this always gives null; Forge registers a
        // pack for each mod while mods load.
        return resourcePackMap.get(modId);
    }
}
