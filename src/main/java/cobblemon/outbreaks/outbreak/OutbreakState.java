/*
 * Keeps outbreak bookkeeping that outlives a server restart: ticks since the last outbreak, at
 * most one active outbreak with its wave and spawn tallies, a map from spawned Pokemon to their
 * outbreak, and a newest-first list of recent species. get hands out one shared instance from the
 * overworld's storage, load rebuilds it from NBT, and save writes the same keys back. Each
 * persisted mutator on the outer class calls setDirty so the change reaches the next save.
 * Bossbars live only in memory and are detached when an outbreak ends.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Server-level persistent state for Pokemon Outbreaks
 */
public class OutbreakState extends SavedData {

    /**
     * Key passed to computeIfAbsent; the data storage uses it to find this state's saved entry, so
     * changing it makes existing saved data unreachable.
     */
    private static final String DATA_NAME = "cobblemon_outbreaks";

    /**
     * Reset to 0 by both startOutbreak and resetTickCounter.
     */
    private int ticksSinceLastOutbreak = 0;
    /**
     * Persisted under its own key, so after load it comes from the tag and is not derived from
     * whether activeOutbreak was restored.
     */
    private boolean hasActiveOutbreak = false;
    /**
     * Null whenever no outbreak is running; endOutbreak clears it together with the flag.
     */
    private @Nullable ActiveOutbreak activeOutbreak;

    // Map of Pokemon UUID to Outbreak UUID for tracking spawned Pokemon
    private final Map<UUID, UUID> pokemonToOutbreakMap = new ConcurrentHashMap<>();

    // Persisted recent outbreak species history for variety enforcement.
    private final Deque<String> recentSpecies = new ArrayDeque<>();

    // Transient map for active bossbars (not persisted)
    private final transient Map<UUID, OutbreakBossbar> activeBossbars = new ConcurrentHashMap<>();

    /**
     * The constructor makes a fresh state when nothing is saved yet, and load rebuilds one from an
     * existing tag.
     */
    public static final SavedData.Factory<OutbreakState> FACTORY =
        new SavedData.Factory<>(OutbreakState::new, OutbreakState::load, null);

    public OutbreakState() {
    }

    /**
     * Missing keys fall back to the CompoundTag defaults, so an empty tag gives 0 ticks, no
     * outbreak and empty collections.
     */
    public static OutbreakState load(CompoundTag tag, HolderLookup.Provider provider) {
        OutbreakState state = new OutbreakState();

        state.ticksSinceLastOutbreak = tag.getInt("ticksSinceLastOutbreak");
        state.hasActiveOutbreak = tag.getBoolean("hasActiveOutbreak");

        // Restored only when a compound is present, matching save, which omits the key when there
        // is no outbreak.
        if (tag.contains("activeOutbreak", Tag.TAG_COMPOUND)) {
            state.activeOutbreak = ActiveOutbreak.fromNBT(tag.getCompound("activeOutbreak"));
        }

        // Load Pokemon to outbreak mapping
        ListTag pokemonList = tag.getList("pokemonMap", Tag.TAG_COMPOUND);
        // Each entry is a compound with "pokemon" and "outbreak" UUIDs; if a Pokemon id repeats,
        // the later entry wins.
        for (int i = 0; i < pokemonList.size(); i++) {
            CompoundTag entry = pokemonList.getCompound(i);
            UUID pokemonId = entry.getUUID("pokemon");
            UUID outbreakId = entry.getUUID("outbreak");
            state.pokemonToOutbreakMap.put(pokemonId, outbreakId);
        }

        // Load recently used species (newest first).
        ListTag recentSpeciesList = tag.getList("recentSpecies", Tag.TAG_STRING);
        for (int i = 0; i < recentSpeciesList.size(); i++) {
            String name = recentSpeciesList.getString(i);
            // Blank names are skipped and the rest lowercased so isRecentSpecies matches
            // regardless of case; addLast keeps the saved newest-first order.
            if (!name.isBlank()) {
                state.recentSpecies.addLast(name.toLowerCase(Locale.ROOT));
            }
        }

        return state;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("ticksSinceLastOutbreak", ticksSinceLastOutbreak);
        tag.putBoolean("hasActiveOutbreak", hasActiveOutbreak);

        // Leaving the key out is how save records that no outbreak is active.
        if (activeOutbreak != null) {
            tag.put("activeOutbreak", activeOutbreak.toNBT());
        }

        // Save Pokemon to outbreak mapping
        ListTag pokemonList = new ListTag();
        for (Map.Entry<UUID, UUID> entry : pokemonToOutbreakMap.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("pokemon", entry.getKey());
            entryTag.putUUID("outbreak", entry.getValue());
            pokemonList.add(entryTag);
        }
        tag.put("pokemonMap", pokemonList);

        // Save recently used species (newest first).
        ListTag recentSpeciesList = new ListTag();
        // Iterating the deque from its head writes newest first, which load re-adds with addLast
        // to keep the same order.
        for (String species : recentSpecies) {
            recentSpeciesList.add(StringTag.valueOf(species));
        }
        tag.put("recentSpecies", recentSpeciesList);

        return tag;
    }

    /**
     * Every dimension resolves to the overworld's storage, so all callers share one instance.
     */
    public static OutbreakState get(ServerLevel level) {
        // Always use the overworld's data storage to share state across dimensions
        DimensionDataStorage storage = level.getServer().overworld().getDataStorage();
        // Returns the cached instance if one is loaded, otherwise loads it from disk or creates it
        // through FACTORY.
        return storage.computeIfAbsent(FACTORY, DATA_NAME);
    }

    public int getTicksSinceLastOutbreak() {
        return ticksSinceLastOutbreak;
    }

    public void setTicksSinceLastOutbreak(int ticks) {
        this.ticksSinceLastOutbreak = ticks;
        setDirty();
    }

    public void incrementTicks() {
        this.ticksSinceLastOutbreak++;
        setDirty();
    }

    public void resetTickCounter() {
        this.ticksSinceLastOutbreak = 0;
        setDirty();
    }

    public boolean hasActiveOutbreak() {
        return hasActiveOutbreak;
    }

    @Nullable
    public ActiveOutbreak getActiveOutbreak() {
        return activeOutbreak;
    }

    /**
     * Replaces activeOutbreak directly, so Pokemon mappings and a bossbar from an earlier outbreak
     * stay in place unless endOutbreak runs first.
     */
    public void startOutbreak(ActiveOutbreak outbreak) {
        this.activeOutbreak = outbreak;
        this.hasActiveOutbreak = true;
        this.ticksSinceLastOutbreak = 0;
        setDirty();
        CobblemonOutbreaks.LOGGER.info("Started outbreak: {} at {}", outbreak.getSpecies(), outbreak.getCenter());
    }

    /**
     * Removes map entries for the ids still in the outbreak's spawnedPokemon set and detaches its
     * bossbar. Calling it with no active outbreak still clears the flag and marks the state dirty.
     */
    public void endOutbreak() {
        if (activeOutbreak != null) {
            CobblemonOutbreaks.LOGGER.info("Ended outbreak: {}", activeOutbreak.getSpecies());

            // Clean up Pokemon mappings
            for (UUID pokemonId : activeOutbreak.getSpawnedPokemon()) {
                pokemonToOutbreakMap.remove(pokemonId);
            }

            // Remove bossbar
            removeBossbar(activeOutbreak.getOutbreakId());
        }

        this.activeOutbreak = null;
        this.hasActiveOutbreak = false;
        setDirty();
    }

    /**
     * Overwrites any earlier mapping for the same Pokemon id.
     */
    public void registerPokemon(UUID pokemonId, UUID outbreakId) {
        pokemonToOutbreakMap.put(pokemonId, outbreakId);
        setDirty();
    }

    public void unregisterPokemon(UUID pokemonId) {
        pokemonToOutbreakMap.remove(pokemonId);
        setDirty();
    }

    /**
     * True for a Pokemon tracked under any outbreak id, not only the current one.
     */
    public boolean isPokemonFromOutbreak(UUID pokemonId) {
        return pokemonToOutbreakMap.containsKey(pokemonId);
    }

    // Bossbar management
    public void setBossbar(UUID outbreakId, OutbreakBossbar bossbar) {
        // Held only in the transient map, so bossbars are lost on restart and must be set again.
        activeBossbars.put(outbreakId, bossbar);
    }

    @Nullable
    public OutbreakBossbar getBossbar(UUID outbreakId) {
        return activeBossbars.get(outbreakId);
    }

    /**
     * Players are removed from the bar before it is dropped, so nobody keeps a stale bar on
     * screen.
     */
    public void removeBossbar(UUID outbreakId) {
        OutbreakBossbar bossbar = activeBossbars.remove(outbreakId);
        if (bossbar != null) {
            bossbar.removeAllPlayers();
        }
    }

    /**
     * A null name is never recent; other names are lowercased to match the stored form.
     */
    public boolean isRecentSpecies(@Nullable String speciesName) {
        if (speciesName == null) {
            return false;
        }
        return recentSpecies.contains(speciesName.toLowerCase(Locale.ROOT));
    }

    /**
     * Moves the species to the front and trims the tail to the limit. Example with limit 3 and [a,
     * b, c]: marking "B" gives [b, a, c]; marking "d" then gives [d, b, a, c], trimmed to [d, b,
     * a]. A limit of 0 or below clears the list.
     */
    public void markSpeciesUsed(@Nullable String speciesName, int maxRecentSpecies) {
        if (speciesName == null || speciesName.isBlank()) {
            return;
        }

        int max = Math.max(0, maxRecentSpecies);
        if (max == 0) {
            if (!recentSpecies.isEmpty()) {
                recentSpecies.clear();
                setDirty();
            }
            return;
        }

        String normalized = speciesName.toLowerCase(Locale.ROOT);
        // Removing first keeps each species in the deque at most once when it is reused.
        recentSpecies.remove(normalized);
        recentSpecies.addFirst(normalized);

        while (recentSpecies.size() > max) {
            recentSpecies.removeLast();
        }

        setDirty();
    }

    /**
     * Returns null for a Pokemon that was never registered or has already been unregistered.
     */
    @Nullable
    public UUID getOutbreakIdForPokemon(UUID pokemonId) {
        return pokemonToOutbreakMap.get(pokemonId);
    }

    /**
     * Represents an active outbreak in the world
     */
    public static class ActiveOutbreak {
        /**
         * Random on creation and kept through NBT; used as the key for bossbars and for values in
         * the Pokemon-to-outbreak map.
         */
        private final UUID outbreakId;
        private final String species;
        private final BlockPos center;
        /**
         * Wall-clock milliseconds from System.currentTimeMillis, not game ticks.
         */
        private final long startTime;
        private int currentWave;
        private int totalDefeated;
        private int totalCaptured;
        private int remainingInWave;
        /**
         * Mutable set that getSpawnedPokemon returns directly; endOutbreak walks it to drop map
         * entries.
         */
        private final Set<UUID> spawnedPokemon;
        private int ticksActive; // Track how long outbreak has been active

        /**
         * Starts a new outbreak with a fresh id, the current time and every counter at zero.
         */
        public ActiveOutbreak(String species, BlockPos center) {
            this.outbreakId = UUID.randomUUID();
            this.species = species;
            this.center = center;
            this.startTime = System.currentTimeMillis();
            this.currentWave = 0;
            this.totalDefeated = 0;
            this.totalCaptured = 0;
            this.remainingInWave = 0;
            this.spawnedPokemon = new HashSet<>();
            this.ticksActive = 0;
        }

        /**
         * Used only by fromNBT to restore every field as saved, including the original id and
         * start time.
         */
        private ActiveOutbreak(UUID outbreakId, String species, BlockPos center, long startTime,
                              int currentWave, int totalDefeated, int totalCaptured, int remainingInWave,
                              Set<UUID> spawnedPokemon, int ticksActive) {
            this.outbreakId = outbreakId;
            this.species = species;
            this.center = center;
            this.startTime = startTime;
            this.currentWave = currentWave;
            this.totalDefeated = totalDefeated;
            this.totalCaptured = totalCaptured;
            this.remainingInWave = remainingInWave;
            this.spawnedPokemon = spawnedPokemon;
            this.ticksActive = ticksActive;
        }

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("outbreakId", outbreakId);
            tag.putString("species", species);
            // Coordinates are written as longs and cast back to int in fromNBT.
            tag.putLong("centerX", center.getX());
            tag.putLong("centerY", center.getY());
            tag.putLong("centerZ", center.getZ());
            tag.putLong("startTime", startTime);
            tag.putInt("currentWave", currentWave);
            tag.putInt("totalDefeated", totalDefeated);
            tag.putInt("totalCaptured", totalCaptured);
            tag.putInt("remainingInWave", remainingInWave);
            tag.putInt("ticksActive", ticksActive);

            ListTag pokemonList = new ListTag();
            for (UUID pokemonId : spawnedPokemon) {
                CompoundTag pokemonTag = new CompoundTag();
                pokemonTag.putUUID("id", pokemonId);
                pokemonList.add(pokemonTag);
            }
            tag.put("spawnedPokemon", pokemonList);

            return tag;
        }

        /**
         * Keys mirror toNBT; absent numeric keys read back as 0 and an absent list as an empty
         * set.
         */
        public static ActiveOutbreak fromNBT(CompoundTag tag) {
            UUID outbreakId = tag.getUUID("outbreakId");
            String species = tag.getString("species");
            BlockPos center = new BlockPos(
                (int)tag.getLong("centerX"),
                (int)tag.getLong("centerY"),
                (int)tag.getLong("centerZ")
            );
            long startTime = tag.getLong("startTime");
            int currentWave = tag.getInt("currentWave");
            int totalDefeated = tag.getInt("totalDefeated");
            int totalCaptured = tag.getInt("totalCaptured");
            int remainingInWave = tag.getInt("remainingInWave");
            int ticksActive = tag.getInt("ticksActive");

            Set<UUID> spawnedPokemon = new HashSet<>();
            ListTag pokemonList = tag.getList("spawnedPokemon", Tag.TAG_COMPOUND);
            for (int i = 0; i < pokemonList.size(); i++) {
                spawnedPokemon.add(pokemonList.getCompound(i).getUUID("id"));
            }

            return new ActiveOutbreak(outbreakId, species, center, startTime, currentWave,
                                     totalDefeated, totalCaptured, remainingInWave, spawnedPokemon, ticksActive);
        }

        public UUID getOutbreakId() {
            return outbreakId;
        }

        public String getSpecies() {
            return species;
        }

        public BlockPos getCenter() {
            return center;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getCurrentWave() {
            return currentWave;
        }

        public int getTotalDefeated() {
            return totalDefeated;
        }

        public int getTotalCaptured() {
            return totalCaptured;
        }

        /**
         * Sum of both outcomes, e.g. 4 defeated and 2 captured give 6.
         */
        public int getTotalEncountered() {
            return totalDefeated + totalCaptured;
        }

        public int getRemainingInWave() {
            return remainingInWave;
        }

        public Set<UUID> getSpawnedPokemon() {
            return spawnedPokemon;
        }

        public int getTicksActive() {
            return ticksActive;
        }

        /**
         * These mutators and those below do not call setDirty on the outer state; a change only
         * reaches disk once something marks the OutbreakState dirty.
         */
        public void incrementWave() {
            this.currentWave++;
        }

        public void incrementDefeated() {
            this.totalDefeated++;
        }

        public void incrementCaptured() {
            this.totalCaptured++;
        }

        public void setRemainingInWave(int remaining) {
            this.remainingInWave = remaining;
        }

        /**
         * No lower bound is applied here; callers decide when a wave counts as finished.
         */
        public void decrementRemainingInWave() {
            this.remainingInWave--;
        }

        public void addSpawnedPokemon(UUID pokemonId) {
            spawnedPokemon.add(pokemonId);
        }

        public void removeSpawnedPokemon(UUID pokemonId) {
            spawnedPokemon.remove(pokemonId);
        }

        /**
         * Counts calls, separate from startTime, so it measures ticks rather than elapsed real
         * time.
         */
        public void incrementTicksActive() {
            this.ticksActive++;
        }
    }
}
