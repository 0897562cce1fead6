// Stand-in for Minecraft: a level's saved data, one file <name>.dat a piece in its data folder.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".dat");
            if (Files.exists(file)) {
                try (DataInputStream input = new DataInputStream(Files.newInputStream(file))) {
                    // Passes null where the game passes its registry lookup, and never uses the
                    // factory's third part, which the game uses to upgrade old data.
                    return factory.deserializer().apply(CompoundTag.read(input), null);
                } catch (IOException e) {
                    MinecraftServer.LOGGER.error("Could not read saved data {}", file, e);
                }
            }
            return factory.constructor().get();
        });
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) {
                continue;
            }
            Path file = folder.resolve(entry.getKey() + ".dat");
            try {
                Files.createDirectories(folder);
                try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(file))) {
                    // The provider here is null as well, where the game passes its registries.
                    entry.getValue().save(new CompoundTag(), null).write(output);
                }
                entry.getValue().setDirty(false);
            } catch (IOException e) {
                MinecraftServer.LOGGER.error("Could not save data {}", file, e);
            }
        }
    }
}
