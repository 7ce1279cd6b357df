/*
 * Checks the coremod inside a launch class loader that Start.prepare sets up once for the whole
 * class: how many transformers the loader holds and in what order, and how game classes behave
 * once patched. Game classes exist only in that loader, so the test reaches every game object
 * through reflection. call finds a method by name and argument count, field reads a public static,
 * and state asks Asm, looked up through the same loader, for the status of a patch. Each test
 * relies on loader having been prepared first.
 */
package com.midezo.backportcore.asm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.launchwrapper.LaunchClassLoader;
import standin.Start;

/**
 * The coremod as the start loads it: the manifest's plugin, its transformers in the launch class
 * loader, and patches applied to the game classes as they load.
 */
class TransformersTest {
    /**
     * Shared by every test and set only in start. The game classes named below are all loaded
     * through it.
     */
    static LaunchClassLoader loader;

    /**
     * Runs once before any test; every helper below dereferences loader and would fail on null
     * without it.
     */
    @BeforeAll
    static void start() throws Exception {
        loader = Start.prepare();
    }

    /**
     * Walks from the target's class up through its superclasses and calls the first declared
     * method whose name and argument count match. Parameter types are never compared, so among
     * overloads of equal arity the first one reflection lists is the one invoked.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        // A Class passed as target means a static call: the search starts on that class, and null
        // is passed to invoke as the receiver.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    // Needed so that private and package-private members can be invoked as well as
                    // public ones.
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        // Reached only when no class in the chain declares a method with this name and arity.
        throw new NoSuchMethodException(name);
    }

    static Object field(String className, String name) throws Exception {
        // Passing true initializes the class in loader first, so its static fields hold their
        // values before the public field is read.
        return Class.forName(className, true, loader).getField(name).get(null);
    }

    static String state(String patch) throws Exception {
        // Asm is looked up by name through loader rather than used directly, so the call reaches
        // whichever class that loader resolves for the name.
        return (String) call(Class.forName(Asm.class.getName(), true, loader), "state", patch);
    }

    @Test
    void pluginFromTheManifestRegistersEveryTransformerInOrder() {
        // The plugin the manifest names must have added exactly TRANSFORMERS.length transformers,
        // with the first entry listed first, and that transformer's class must itself come from
        // loader.
        assertEquals(BackportCorePlugin.TRANSFORMERS.length, loader.getTransformers().size());
        assertEquals(BackportCorePlugin.TRANSFORMERS[0], loader.getTransformers().get(0).getClass().getName());
        assertEquals(loader, loader.getTransformers().get(0).getClass().getClassLoader());
    }

    @Test
    void torchOnAPaneFollowsBlockRules(@org.junit.jupiter.api.io.TempDir java.io.File folder) throws Exception {
        // Bootstrap's static method is called before any game object is made; the item test does
        // the same.
        call(Class.forName("net.minecraft.init.Bootstrap", true, loader), "func_151354_b");
        Object server = Class.forName("net.minecraft.server.dedicated.DedicatedServer", true, loader)
                .getConstructor(java.io.File.class).newInstance(new java.io.File(folder, "world"));
        call(server, "func_71197_b");
        Object world = call(server, "func_71218_a", 0);
        Object pos = Class.forName("net.minecraft.util.math.BlockPos", true, loader)
                .getConstructor(int.class, int.class, int.class).newInstance(0, 100, 0);
        Object pane = call(Class.forName("net.minecraft.block.Block", true, loader), "func_149684_b", "glass_pane");
        call(world, "func_175656_a", pos, call(pane, "func_176223_P"));
        Object torch = field("net.minecraft.init.Blocks", "field_150478_aa");

        // With the rule off the torch check fails on the pane. Once BlockRules.torchesOnPanes gets
        // a supplier that always returns true, the same check on the same spot passes, and Asm
        // reports the pane patch as applied.
        assertEquals(false, call(torch, "func_176594_d", world, pos));
        call(Class.forName("com.midezo.backportcore.mechanics.BlockRules", true, loader), "torchesOnPanes",
                (java.util.function.BooleanSupplier) () -> true);
        assertEquals(true, call(torch, "func_176594_d", world, pos));
        assertEquals("applied", state(PaneTorchTransformer.PATCH));
    }

    @Test
    void itemBlockKeepsItsOwnKeyWhileTheHookKeyWins() throws Exception {
        call(Class.forName("net.minecraft.init.Bootstrap", true, loader), "func_151354_b");
        Class<?> item = Class.forName("net.minecraft.item.Item", true, loader);
        Class<?> stackClass = Class.forName("net.minecraft.item.ItemStack", true, loader);
        Class<?> blockClass = Class.forName("net.minecraft.block.Block", true, loader);

        // A plain block item answers with its own key, tile.stone.
        Object stone = call(item, "func_150898_a", field("net.minecraft.init.Blocks", "field_150348_b"));
        Object stoneStack = stackClass.getConstructor(item).newInstance(stone);
        assertEquals("tile.stone", call(stone, "func_77667_c", stoneStack));

        // The mushroom block's item, on a stack whose damage is MushroomStem.META, answers with
        // the hook's key, tile.mushroomStem, instead.
        Object mushroom = call(item, "func_150898_a", field("net.minecraft.init.Blocks", "field_150420_aW"));
        Object stem = stackClass.getConstructor(item, int.class, int.class).newInstance(mushroom, 1,
                field("com.midezo.backportcore.creative.MushroomStem", "META"));
        assertEquals("tile.mushroomStem", call(mushroom, "func_77667_c", stem));

        assertEquals("applied", state(ItemBlockTransformer.PATCH));
        // patchesOn returns the patches Asm has recorded for the named class; the item block patch
        // has to be among them.
        @SuppressWarnings("unchecked")
        Set<String> on = (Set<String>) call(Class.forName(Asm.class.getName(), true, loader), "patchesOn",
                "net.minecraft.item.ItemBlock");
        assertTrue(on.contains(ItemBlockTransformer.PATCH));
        // Proves the game classes came from loader and not from the class loader that runs the
        // tests.
        assertNotEquals(blockClass.getClassLoader(), TransformersTest.class.getClassLoader());
    }
}
