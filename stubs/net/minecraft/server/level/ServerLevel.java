// Stand-in for Minecraft: a server level with a fixed terrain, its entities and its saved data.
// The overworld is solid up to y 63 (plains) where x >= 0, and ocean where x < 0: solid up to
// y 39, water from 40 to 62. The nether and the end are solid up to y 63.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private static final int MIN_Y = -64;
    private static final int LOADED_CHUNK_RADIUS = 10;
    private static final BlockState AIR = new BlockState("minecraft:air", true, false);
    private static final BlockState STONE = new BlockState("minecraft:stone", false, false);
    private static final BlockState WATER = new BlockState("minecraft:water", false, true);
    private static final Holder<Biome> PLAINS = biome("plains", "is_overworld");
    private static final Holder<Biome> OCEAN = biome("ocean", "is_ocean", "is_overworld");
    private static final Holder<Biome> NETHER_WASTES = biome("nether_wastes");
    private static final Holder<Biome> THE_END = biome("the_end");

    private final MinecraftServer server;
    private final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Integer> effects = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RandomSource getRandom() {
        return random;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    private boolean isOcean(int x) {
        return dimension() == OVERWORLD && x < 0;
    }

    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < MIN_Y) {
            return AIR;
        }
        if (pos.getY() <= (isOcean(pos.getX()) ? 39 : 63)) {
            return STONE;
        }
        return isOcean(pos.getX()) && pos.getY() <= 62 ? WATER : AIR;
    }

    /** The first y above the top solid or liquid block. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Type and z are ignored: the answer is 63 where x < 0 in the overworld and 64 elsewhere,
        // not read from a heightmap.
        return isOcean(x) ? 63 : 64;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        if (dimension() == NETHER) {
            return NETHER_WASTES;
        } else if (dimension() == END) {
            return THE_END;
        }
        return isOcean(pos.getX()) ? OCEAN : PLAINS;
    }

    private static Holder<Biome> biome(String name, String... tags) {
        Set<TagKey<Biome>> tagKeys = new HashSet<>();
        for (String tag : tags) {
            tagKeys.add(TagKey.create(Registries.BIOME, ResourceLocation.parse(tag)));
        }
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(name)), tagKeys);
    }

    /** Loaded: within 10 chunks of a player in this level. */
    public boolean isLoaded(BlockPos pos) {
        for (ServerPlayer player : players()) {
            BlockPos at = player.blockPosition();
            if (Math.abs((at.getX() >> 4) - (pos.getX() >> 4)) <= LOADED_CHUNK_RADIUS
                && Math.abs((at.getZ() >> 4) - (pos.getZ() >> 4)) <= LOADED_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // An entity matches when its position lies in the box, where the real level tests its
        // bounding box against the box.
        return entities.stream().filter(type::isInstance).map(type::cast).filter(entity -> box.contains(entity.position())).toList();
    }

    /** The entities in this level, players aside. */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public boolean addFreshEntity(Entity entity) {
        // Duplicates are added and true comes back every time, unlike the real level, which
        // refuses an entity whose UUID is already present.
        entities.add(entity);
        MinecraftServer.LOGGER.info("{} {}", entity instanceof ItemEntity || entity instanceof ExperienceOrb ? "Dropped" : "Spawned", entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftServer.LOGGER.info("Removed {}", entity);
        }
    }

    /** How many times each particle kind was sent and each sound played. */
    public Map<String, Integer> getEffectCounts() {
        return effects;
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        MinecraftServer.LOGGER.debug("Particles {} x{} at {}", type.name(), count, new Vec3(x, y, z));
        effects.merge(type.name(), 1, Integer::sum);
        // Every player in the level is counted whatever the distance; the real level counts only
        // players close enough to be sent them.
        return players().size();
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        MinecraftServer.LOGGER.debug("Sound {} at {} (volume {}, pitch {})", sound.name(), pos, volume, pitch);
        effects.merge(sound.name(), 1, Integer::sum);
    }
}
