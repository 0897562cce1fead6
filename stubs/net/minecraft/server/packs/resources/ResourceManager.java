// Stand-in for Minecraft: the files of the world's datapacks, world/datapacks/<pack>/data/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final Path datapacks;

    public ResourceManager(Path datapacks) {
        this.datapacks = datapacks;
    }

    /** The files below data/<namespace>/<path> in every pack, by <namespace>:<path>/<rest>. */
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        // Ids sort by namespace first here, while the real ResourceLocation order compares path
        // first.
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        if (!Files.isDirectory(datapacks)) {
            return found;
        }
        try (Stream<Path> files = Files.walk(datapacks)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                Path relative = datapacks.relativize(file);
                if (relative.getNameCount() < 4 || !relative.getName(1).toString().equals("data")) {
                    return;
                }
                String rest = relative.subpath(3, relative.getNameCount()).toString().replace('\\', '/');
                if (!rest.startsWith(path + "/")) {
                    return;
                }
                ResourceLocation id = ResourceLocation.parse(relative.getName(2) + ":" + rest);
                if (filter.test(id)) {
                    // Only datapacks are read; for an id in two packs, the last walked wins.
                    found.put(id, new Resource(file));
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
