// Stand-in for com.ferreusveritas.dynamictrees.worldgen.BiomeDataBasePopulatorJson (Dynamic Trees): applies a biome data JSON from the classpath.
package com.ferreusveritas.dynamictrees.worldgen;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.ferreusveritas.dynamictrees.api.worldgen.IBiomeDataBasePopulator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class BiomeDataBasePopulatorJson implements IBiomeDataBasePopulator {
    private final ResourceLocation jsonLocation;

    public BiomeDataBasePopulatorJson(ResourceLocation jsonLocation) {
        this.jsonLocation = jsonLocation;
    }

    // Reads /assets/<domain>/<path> (a missing file applies nothing): an array of
    // {"select":{"name":"<registry name or regex>"},"apply":{"cancelvanilla":true|false}}.
    @Override
    public void populate(BiomeDataBase dataBase) {
        String path = "/assets/" + jsonLocation.func_110624_b() + "/" + jsonLocation.func_110623_a();
        try (InputStream in = BiomeDataBasePopulatorJson.class.getResourceAsStream(path)) {
            if (in == null) return;
            JsonElement root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!root.isJsonArray()) return;
            for (JsonElement e : root.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                String name = o.has("select") && o.getAsJsonObject("select").has("name")
                        ? o.getAsJsonObject("select").get("name").getAsString() : null;
                JsonObject apply = o.has("apply") ? o.getAsJsonObject("apply") : null;
                // Only cancelvanilla is applied here; Dynamic Trees also applies species, density,
                // chance and other settings.
                if (apply == null || !apply.has("cancelvanilla")) continue;
                boolean cancel = apply.get("cancelvanilla").getAsBoolean();
                for (Biome biome : ForgeRegistries.BIOMES) {
                    String id = String.valueOf(biome.getRegistryName());
                    if (name == null || id.equals(name) || id.matches(name)) dataBase.getEntry(biome).setCancelVanillaTreeGen(cancel);
                }
            }
        } catch (java.io.IOException | RuntimeException ex) {
            throw new IllegalStateException("Could not read biome data " + jsonLocation, ex);
        }
    }
}
