// Stand-in for net.minecraft.client.particle.ParticleManager (net.minecraft): the live particles by layer, ticked each update.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.World;

public class ParticleManager {
    protected World field_78878_a;
    private final ArrayDeque<Particle>[][] field_78876_b = newLayers();
    private final Queue<Particle> field_187241_h = new ArrayDeque<>();
    private final TextureManager field_78877_c;

    public ParticleManager(World world, TextureManager textureManager) {
        this.field_78878_a = world;
        this.field_78877_c = textureManager;
    }

    @SuppressWarnings("unchecked")
    private static ArrayDeque<Particle>[][] newLayers() {
        ArrayDeque<Particle>[][] layers = new ArrayDeque[4][];
        for (int i = 0; i < 4; i++) {
            layers[i] = new ArrayDeque[2];
            for (int j = 0; j < 2; j++) {
                layers[i][j] = new ArrayDeque<>();
            }
        }
        return layers;
    }

    public void func_78873_a(Particle effect) {
        if (effect != null) {
            field_187241_h.add(effect);
        }
    }

    /** Ticks every particle, drops the dead ones, then adds the queued ones (at most 16384 per layer). */
    public void func_78868_a() {
        // Minecraft also ticks particle emitters here and wraps a failing particle update in a
        // crash report; this stub has no emitters and lets the exception through as is.
        for (ArrayDeque<Particle>[] layer : field_78876_b) {
            for (ArrayDeque<Particle> queue : layer) {
                Iterator<Particle> it = queue.iterator();
                while (it.hasNext()) {
                    Particle p = it.next();
                    p.func_189213_a();
                    if (!p.func_187113_k()) {
                        it.remove();
                    }
                }
            }
        }
        Particle p;
        while ((p = field_187241_h.poll()) != null) {
            int layer = p.func_70537_b();
            int depth = p.func_187111_c() ? 0 : 1;
            ArrayDeque<Particle> queue = field_78876_b[layer][depth];
            if (queue.size() >= 16384) {
                queue.removeFirst();
            }
            queue.add(p);
        }
    }

    public void func_78870_a(World world) {
        this.field_78878_a = world;
        for (ArrayDeque<Particle>[] layer : field_78876_b) {
            for (ArrayDeque<Particle> queue : layer) {
                queue.clear();
            }
        }
        field_187241_h.clear();
    }
}
