// Stand-in for net.minecraft.client.shader.ShaderManager (net.minecraft): a shader program's uniforms by name.
package net.minecraft.client.shader;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ShaderManager {
    private final String field_148003_j;
    private final Map<String, ShaderUniform> field_147998_g = new HashMap<>();

    public ShaderManager(String programName) {
        this.field_148003_j = programName;
    }

    @Nullable
    public ShaderUniform func_147991_a(String name) {
        // Nothing fills the map, so this stub always returns null.
        return field_147998_g.get(name);
    }
}
