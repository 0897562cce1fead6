/*
 * Owns the single loaded OutbreakConfig in a static field and moves it between memory and
 * config/cobblemon_outbreaks.json, resolved against the working directory. loadConfig reads and
 * decodes the file, and writes the defaults out first when the file does not exist. saveConfig
 * encodes the current object back with pretty printing. getConfig loads lazily on first use, and
 * reloadConfig rereads the file and replaces the stored object.
 */
package cobblemon.outbreaks.config;

import cobblemon.outbreaks.CobblemonOutbreaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class OutbreakConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "cobblemon_outbreaks.json";

    private static OutbreakConfig config;

    public static void loadConfig() {
        Path configPath = getConfigPath();
        File configFile = configPath.toFile();

        // A fresh install gets the defaults both in memory and on disk, so a complete file exists
        // to edit afterwards.
        if (!configFile.exists()) {
            CobblemonOutbreaks.LOGGER.info("Config file not found, creating default config...");
            config = OutbreakConfig.defaultInstance();
            saveConfig();
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            JsonElement jsonElement = JsonParser.parseReader(reader);
            // resultOrPartial logs any decode error and still yields a partial result when the
            // codec produced one. Only a decode with no usable result falls back to the full
            // defaults.
            config = OutbreakConfig.CODEC.parse(JsonOps.INSTANCE, jsonElement)
                    .resultOrPartial(error -> CobblemonOutbreaks.LOGGER.error("Failed to parse config: {}", error))
                    .orElse(OutbreakConfig.defaultInstance());

            CobblemonOutbreaks.LOGGER.info("Successfully loaded outbreak config");
        } catch (IOException | JsonParseException e) {
            // A file that is not valid JSON leaves a running config in place on a reload, whose
            // command reports the error; at start the defaults are used.
            if (e instanceof JsonParseException parseError && config != null) {
                throw parseError;
            }
            CobblemonOutbreaks.LOGGER.error("Failed to load config file", e);
            config = OutbreakConfig.defaultInstance();
        }
    }

    public static void saveConfig() {
        Path configPath = getConfigPath();

        try {
            Files.createDirectories(configPath.getParent());

            // orElseThrow raises NoSuchElementException when encoding produces nothing. That is
            // not an IOException, so it propagates out of this method instead of being logged
            // below.
            JsonElement jsonElement = OutbreakConfig.CODEC.encodeStart(JsonOps.INSTANCE, config)
                    .resultOrPartial(error -> CobblemonOutbreaks.LOGGER.error("Failed to encode config: {}", error))
                    .orElseThrow();

            try (FileWriter writer = new FileWriter(configPath.toFile())) {
                GSON.toJson(jsonElement, writer);
            }

            CobblemonOutbreaks.LOGGER.info("Successfully saved outbreak config");
        } catch (IOException e) {
            CobblemonOutbreaks.LOGGER.error("Failed to save config file", e);
        }
    }

    private static Path getConfigPath() {
        return Paths.get("config", CONFIG_FILE_NAME);
    }

    public static OutbreakConfig getConfig() {
        // The first caller triggers the file read. Later calls return the cached object until
        // loadConfig or reloadConfig replaces it.
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public static void reloadConfig() {
        CobblemonOutbreaks.LOGGER.info("Reloading outbreak config...");
        loadConfig();
    }
}
