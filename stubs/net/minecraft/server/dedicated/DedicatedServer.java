// Stand-in for net.minecraft.server.dedicated.DedicatedServer (net.minecraft): the dedicated server of one world folder, with server.properties.
package net.minecraft.server.dedicated;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    private final Properties properties = new Properties();
    private final File propertiesFile;

    /**
     * A server for the given world folder; server.properties is read from the folder that holds it
     * (the data directory).
     */
    public DedicatedServer(File worldFolder) {
        super(worldFolder.getAbsoluteFile().getParentFile(), worldFolder.getName());
        this.propertiesFile = new File(func_71238_n(), "server.properties");
        if (propertiesFile.isFile()) {
            try (InputStream in = new FileInputStream(propertiesFile)) {
                properties.load(in);
            } catch (IOException e) {
                System.err.println("Failed to load " + propertiesFile + ": " + e);
            }
        }
    }

    /** init: loads the worlds, seeded by the level-seed property (a number, or any text hashed). */
    @Override
    public boolean func_71197_b() {
        String seedText = func_71332_a("level-seed", "");
        long seed = new java.util.Random().nextLong();
        if (!seedText.isEmpty()) {
            try {
                // A level-seed of 0 is used as seed 0 in this stub, whereas the game's dedicated
                // server keeps the random seed when the parsed number is 0.
                seed = Long.parseLong(seedText);
            } catch (NumberFormatException e) {
                seed = seedText.hashCode();
            }
        }
        func_71205_p(func_71332_a("motd", "A Minecraft Server"));
        loadWorlds(seed);
        return true;
    }

    @Override
    public boolean func_71262_S() {
        return true;
    }

    @Override
    public boolean func_71344_c() {
        return true;
    }

    /** getStringProperty: a missing key takes the default (kept, as the game writes it back). */
    public String func_71332_a(String key, String defaultValue) {
        if (!properties.containsKey(key)) {
            // The default is only kept in memory here; the game's property manager also saves
            // server.properties when it adds a missing key.
            properties.setProperty(key, defaultValue);
        }
        return properties.getProperty(key, defaultValue);
    }

    /** getIntProperty. */
    public int func_71327_a(String key, int defaultValue) {
        try {
            return Integer.parseInt(func_71332_a(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            properties.setProperty(key, String.valueOf(defaultValue));
            return defaultValue;
        }
    }
}
