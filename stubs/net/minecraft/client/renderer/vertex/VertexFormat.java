// Stand-in for net.minecraft.client.renderer.vertex.VertexFormat (net.minecraft): an ordered list of vertex elements.
package net.minecraft.client.renderer.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexFormat {
    private final List<VertexFormatElement> elements = new ArrayList<>();

    public VertexFormat func_181721_a(VertexFormatElement element) {
        // Any element is appended here, whereas Minecraft ignores a second position element.
        elements.add(element);
        return this;
    }

    public int func_177345_h() {
        return elements.size();
    }

    public VertexFormatElement func_177348_c(int index) {
        return elements.get(index);
    }
}
