/*
 * Writes a replacement file under the test class path and registers it through
 * Presentation.version("1.13").replaceAsset for a minecraft texture path. It reads the file back
 * through VanillaAssetPack.INSTANCE. For a path no look replaced, func_110589_b must return false
 * and func_110590_a must throw FileNotFoundException. The file is deleted in finally.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midezo.backportcore.presentation.Presentation;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import net.minecraft.util.ResourceLocation;

/**
 * The pack serves a look's replacement under the vanilla name it replaces.
 */
class VanillaAssetPackTest {

    @Test
    void servesAReplacedAsset() throws Exception {
        // The replacement is put on the class path, where the pack looks for the looks' files.
        Path root = Paths.get(VanillaAssetPackTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The file lands under assets/backportcore/test_look at the class-path root, matching the
        // ResourceLocation given to replaceAsset.
        Path file = root.resolve("assets/backportcore/test_look/menu.png");
        byte[] bytes = "new menu".getBytes(StandardCharsets.UTF_8);
        // Creates the parent folders, which a fresh build output may not have yet.
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        try {
            // The replaced path is given without a namespace, and the lookups below address it
            // under minecraft.
            Presentation.version("1.13").replaceAsset("textures/gui/test_menu.png",
                    new ResourceLocation("backportcore", "test_look/menu.png"));
            ResourceLocation replaced = new ResourceLocation("minecraft", "textures/gui/test_menu.png");

            assertTrue(VanillaAssetPack.INSTANCE.func_110589_b(replaced));
            try (InputStream in = VanillaAssetPack.INSTANCE.func_110590_a(replaced)) {
                // The stream must return exactly the bytes written, byte for byte.
                assertArrayEquals(bytes, in.readAllBytes());
            }
            ResourceLocation other = new ResourceLocation("minecraft", "textures/gui/untouched.png");
            assertFalse(VanillaAssetPack.INSTANCE.func_110589_b(other));
            // Opening a path no look replaced throws rather than returning null.
            assertThrows(FileNotFoundException.class, () -> VanillaAssetPack.INSTANCE.func_110590_a(other));
        } finally {
            // Removes the file so it does not stay on the class path for later runs.
            Files.delete(file);
        }
    }
}
