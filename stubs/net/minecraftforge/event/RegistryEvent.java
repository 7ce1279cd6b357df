// Stand-in for net.minecraftforge.event.RegistryEvent (Forge): registry events, typed by the registry's entry class.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.eventhandler.GenericEvent;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class RegistryEvent<T extends IForgeRegistryEntry<T>> extends GenericEvent<T> {
    RegistryEvent(Class<T> type) {
        super(type);
    }

    // Fired once per registry; handlers add their entries to getRegistry().
    public static class Register<T extends IForgeRegistryEntry<T>> extends RegistryEvent<T> {
        private final IForgeRegistry<T> registry;
        /**
         * The name is stored but has no getter, unlike Forge's Register, which has getName.
         */
        private final ResourceLocation name;

        public Register(ResourceLocation name, IForgeRegistry<T> registry) {
            super(registry.getRegistrySuperType());
            this.name = name;
            this.registry = registry;
        }

        public IForgeRegistry<T> getRegistry() {
            return registry;
        }
    }

    // Names found in a save that no entry has; handlers remap or ignore them.
    public static class MissingMappings<T extends IForgeRegistryEntry<T>> extends RegistryEvent<T> {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation name;
        private final List<Mapping<T>> mappings;

        public MissingMappings(ResourceLocation name, IForgeRegistry<T> registry, List<Mapping<T>> missing) {
            super(registry.getRegistrySuperType());
            this.name = name;
            this.registry = registry;
            this.mappings = new ArrayList<>(missing);
        }

        public List<Mapping<T>> getAllMappings() {
            return Collections.unmodifiableList(mappings);
        }

        public enum Action { DEFAULT, IGNORE, WARN, FAIL, REMAP }

        public static class Mapping<T extends IForgeRegistryEntry<T>> {
            public final IForgeRegistry<T> registry;
            public final ResourceLocation key;
            public final int id;
            private Action action = Action.DEFAULT;
            private T target;

            public Mapping(IForgeRegistry<T> registry, ResourceLocation key, int id) {
                this.registry = registry;
                this.key = key;
                this.id = id;
            }

            public void ignore() {
                action = Action.IGNORE;
            }

            /**
             * Any target is accepted here, including null, unlike Forge, which rejects a null
             * remap target.
             */
            public void remap(T target) {
                this.action = Action.REMAP;
                this.target = target;
            }

            public Action getAction() {
                return action;
            }

            public T getTarget() {
                return target;
            }
        }
    }
}
