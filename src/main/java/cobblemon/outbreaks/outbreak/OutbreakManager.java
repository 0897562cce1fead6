/*
 * Runs the mass outbreak cycle for one level. On each call of tick(level), it does one of two
 * things. With no outbreak, it counts up toward the configured interval, then picks a location and
 * species and starts an outbreak. With an active one, it drives particles, sounds, the bossbar,
 * distance cleanup, timeout and wave spawning. All progress lives in the level's OutbreakState.
 * Each spawned Pokemon is tracked by its Pokemon UUID in both the outbreak's spawned set and the
 * state's registry; the defeat, capture and cleanup paths clear both and lower the wave's
 * remaining count. Settings are reread from OutbreakConfigManager on each use, so config changes
 * apply on the next call.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.BiomeFilterConfig;
import cobblemon.outbreaks.config.LocationConfig;
import cobblemon.outbreaks.config.MessageConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.RewardConfig;
import cobblemon.outbreaks.config.SpawningConfig;
import cobblemon.outbreaks.config.TimerConfig;
import cobblemon.outbreaks.species.SpeciesSelector;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Central manager for Mass Outbreak logic.
 * Handles outbreak spawning, wave progression, and cleanup.
 */
public class OutbreakManager {
    
    /**
     * Main tick handler for a world
     */
    public static void tick(ServerLevel level) {
        OutbreakState state = OutbreakState.get(level);
        
        // Check if we need to start a new outbreak
        if (!state.hasActiveOutbreak()) {
            // Exactly one branch runs per call: the idle counter advances only while no outbreak
            // exists, and the outbreak's own tick count only while one does.
            handleNoActiveOutbreak(level, state);
        } else {
            handleActiveOutbreak(level, state);
        }
    }
    
    /**
     * Handle case when no outbreak is active - check if we should start one
     */
    private static void handleNoActiveOutbreak(ServerLevel level, OutbreakState state) {
        // Ticks are counted only while idle, and each failed start attempt below resets the
        // counter, so a failed try waits a full interval before the next one. Example: with an
        // interval of 12000, the first try happens on the call where the count reaches 12000.
        TimerConfig timerConfig = OutbreakConfigManager.getConfig().getTimer();
        state.incrementTicks();
        
        if (state.getTicksSinceLastOutbreak() >= timerConfig.getIntervalTicks()) {
            tryStartOutbreak(level, state);
        }
    }
    
    /**
     * Handle active outbreak - manage waves, duration, etc.
     */
    private static void handleActiveOutbreak(ServerLevel level, OutbreakState state) {
        // Guards against a missing outbreak object even though tick chose this path; nothing below
        // runs without one.
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) return;
        
        TimerConfig timerConfig = OutbreakConfigManager.getConfig().getTimer();
        SpawningConfig spawningConfig = OutbreakConfigManager.getConfig().getSpawning();
        
        // Increment active ticks
        outbreak.incrementTicksActive();
        // Marks the state dirty so the raised tick count is part of what the state next saves.
        state.setDirty();
        
        // Spawn particles
        OutbreakParticles.spawnOutbreakParticles(level, outbreak.getCenter(), outbreak.getTicksActive());
        
        // Play ambient sounds
        OutbreakSounds.playAmbientSound(level, outbreak.getCenter(), outbreak.getTicksActive());
        
        // Update bossbar
        OutbreakBossbar bossbar = state.getBossbar(outbreak.getOutbreakId());
        // With no bossbar registered for this outbreak id, display updates are skipped but the
        // outbreak still advances.
        if (bossbar != null) {
            bossbar.update(outbreak);
            bossbar.updateNearbyPlayers(level, outbreak);
        }

        // Periodic cleanup for distance despawn setting
        if (outbreak.getTicksActive() % 20 == 0) {
            // Runs once every 20 active ticks (at 20, 40, 60 and so on), and each run searches for
            // entities near the center once per tracked Pokemon.
            cleanupTrackedPokemon(level, state, outbreak);
        }
        
        // Check if outbreak duration exceeded (fail)
        if (outbreak.getTicksActive() >= timerConfig.getDurationTicks()) {
            // The timeout wins over wave progress: once durationTicks is reached the outbreak
            // fails, even mid-wave. endOutbreak sends its own end message when completion
            // announcements are on, so players can see that as well as the red timeout line. The
            // local outbreak reference still gives the species after the state is cleared.
            boolean cleanupOnTimeout = OutbreakConfigManager.getConfig().getAdvanced().isCleanupOnTimeout();
            endOutbreak(level, state, false, cleanupOnTimeout);
            broadcastMessage(level, Component.literal("The " + outbreak.getSpecies() + " outbreak has timed out and ended.")
                .withStyle(ChatFormatting.RED));
            return;
        }
        
        // Check if all waves completed
        if (outbreak.getCurrentWave() >= spawningConfig.getWaves()) {
            // Wait for all remaining Pokemon to be defeated or despawn
            if (outbreak.getSpawnedPokemon().isEmpty()) {
                // Success needs both conditions: every wave started and no tracked Pokemon left.
                // In this class, Pokemon leave the set through defeat, capture or the periodic
                // distance cleanup.
                endOutbreak(level, state, true, true);
            }
            return;
        }
        
        // Check if we need to spawn a new wave
        if (outbreak.getRemainingInWave() <= 0 && outbreak.getSpawnedPokemon().isEmpty()) {
            // A new wave starts only after the previous wave's count has run down and none of its
            // Pokemon are still tracked. With respawns on, replacements refill the set while the
            // count is above zero.
            startNewWave(level, state, outbreak);
        }
    }
    
    /**
     * Try to start a new outbreak at a random location
     */
    private static void tryStartOutbreak(ServerLevel level, OutbreakState state) {
        // Players come from the whole server, not just this level. The player the outbreak is
        // placed near is picked from this level's players, as its position is used in this level.
        List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
        // An empty server skips the attempt and restarts the interval count.
        if (players.isEmpty()) {
            CobblemonOutbreaks.LOGGER.debug("No players online, skipping outbreak spawn");
            state.resetTickCounter();
            return;
        }
        
        // Pick random player
        List<ServerPlayer> levelPlayers = level.players();
        // If this level has no players, randomPlayer is null. Only the near-player mode needs a
        // player, and it returns no location for null; the other modes ignore it.
        ServerPlayer randomPlayer = levelPlayers.isEmpty() ? null : levelPlayers.get(level.getRandom().nextInt(levelPlayers.size()));
        
        // Find valid spawn location
        BlockPos spawnLocation = findOutbreakLocation(level, randomPlayer);
        // Each failure path resets the tick counter, so the next attempt waits another full
        // interval rather than retrying every tick.
        if (spawnLocation == null) {
            CobblemonOutbreaks.LOGGER.warn("Failed to find valid outbreak location");
            state.resetTickCounter();
            return;
        }
        
        // Select species
        String species = selectSpecies(level, spawnLocation);
        if (species == null || species.isEmpty()) {
            CobblemonOutbreaks.LOGGER.warn("Failed to select species for outbreak");
            state.resetTickCounter();
            return;
        }
        
        // Create and start outbreak
        OutbreakState.ActiveOutbreak outbreak = new OutbreakState.ActiveOutbreak(species, spawnLocation);
        state.startOutbreak(outbreak);
        
        // Mark species as recent
        int recentWindow = OutbreakConfigManager.getConfig().getSpecies().getRecentSpeciesWindow();
        // Records the species as recently used, passing the configured window size to the state.
        state.markSpeciesUsed(species, recentWindow);
        
        // Create bossbar
        state.setBossbar(outbreak.getOutbreakId(), new OutbreakBossbar(outbreak));
        
        // Announce outbreak start
        announceOutbreakStart(level, outbreak);
        
        // Spawn first wave
        startNewWave(level, state, outbreak);
    }
    
    /**
     * Find a valid location for the outbreak
     */
    private static BlockPos findOutbreakLocation(ServerLevel level, ServerPlayer nearPlayer) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        
        // Each selection mode returns null when it finds no valid spot. The switch is an
        // exhaustive enum switch with no default, so a new mode needs its own case here.
        return switch (config.getSelectionMode()) {
            case NEAR_RANDOM_PLAYER -> nearPlayer == null ? null : findLocationNearPlayer(level, nearPlayer);
            case FIXED_LOCATIONS -> findFixedLocation(level);
            case RANDOM_CHUNK -> findRandomChunkLocation(level);
        };
    }

    /**
     * Find location near specific player.
     */
    private static BlockPos findLocationNearPlayer(ServerLevel level, ServerPlayer nearPlayer) {
        RandomSource random = level.getRandom();
        int minDist = OutbreakConfigManager.getConfig().getLocation().getMinDistance();
        int maxDist = OutbreakConfigManager.getConfig().getLocation().getMaxDistance();
        int attempts = 20;

        for (int i = 0; i < attempts; i++) {
            // Distance is uniform over minDist..maxDist inclusive. With 32 and 64, nextInt(33)
            // yields 0..32, so distance is 32..64. If maxDist is below minDist, the bound clamps
            // to 1 and every try uses minDist.
            int distance = minDist + random.nextInt(Math.max(1, (maxDist - minDist + 1)));
            double angle = random.nextDouble() * 2.0 * Math.PI;

            // The int cast truncates toward zero, so the horizontal offset can fall up to about a
            // block short of the chosen distance.
            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            // Only X and Z of the offset position are kept; the player's height is dropped and
            // applyHeightMode picks Y.
            BlockPos testPos = nearPlayer.blockPosition().offset(offsetX, 0, offsetZ);
            BlockPos finalPos = applyHeightMode(level, testPos.getX(), testPos.getZ());

            if (isValidOutbreakLocation(level, finalPos)) {
                return finalPos;
            }
        }

        // After 20 rejected positions this mode gives up, and tryStartOutbreak resets the
        // interval.
        return null;
    }

    /**
     * Use a configured fixed location.
     */
    private static BlockPos findFixedLocation(ServerLevel level) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        BlockPos pos = applyHeightMode(level, config.getFixedX(), config.getFixedZ());
        // There is one fixed column, so if it is invalid (for example a Y outside minY..maxY,
        // liquid, or a filtered biome), every attempt in this mode fails.
        return isValidOutbreakLocation(level, pos) ? pos : null;
    }

    /**
     * Find a random valid location in the world border.
     */
    private static BlockPos findRandomChunkLocation(ServerLevel level) {
        RandomSource random = level.getRandom();
        WorldBorder border = level.getWorldBorder();

        // Border bounds are floored to block coordinates, and X and Z are then drawn uniformly
        // over the whole inclusive range, not aligned to chunks.
        int minX = (int) Math.floor(border.getMinX());
        int maxX = (int) Math.floor(border.getMaxX());
        int minZ = (int) Math.floor(border.getMinZ());
        int maxZ = (int) Math.floor(border.getMaxZ());

        // A border with no width on either axis yields no location.
        if (maxX <= minX || maxZ <= minZ) {
            return null;
        }

        int attempts = 40;
        for (int i = 0; i < attempts; i++) {
            // Example: minX -100 and maxX 100 give nextInt(201), so x ranges over -100..100
            // inclusive. Up to 40 columns are tested and the first valid one wins.
            int x = minX + random.nextInt(maxX - minX + 1);
            int z = minZ + random.nextInt(maxZ - minZ + 1);

            BlockPos pos = applyHeightMode(level, x, z);
            if (isValidOutbreakLocation(level, pos)) {
                return pos;
            }
        }

        return null;
    }

    /**
     * Apply configured vertical placement mode.
     */
    private static BlockPos applyHeightMode(ServerLevel level, int x, int z) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        int y;

        // RANDOM picks y uniformly in minY..maxY inclusive, with the bound clamped to 1 if maxY is
        // below minY. FIXED uses fixedY. SURFACE and any other mode read the
        // MOTION_BLOCKING_NO_LEAVES heightmap, which gives the Y just above the highest
        // motion-blocking block that is not leaves.
        switch (config.getHeightSearchMode()) {
            case RANDOM -> {
                int minY = config.getMinY();
                int maxY = config.getMaxY();
                int range = Math.max(1, (maxY - minY + 1));
                y = minY + level.getRandom().nextInt(range);
            }
            case FIXED -> y = config.getFixedY();
            case SURFACE -> y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            default -> y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        }

        return new BlockPos(x, y, z);
    }
    
    /**
     * Check if location is valid for spawning outbreak
     */
    private static boolean isValidOutbreakLocation(ServerLevel level, BlockPos pos) {
        // The Y range check below applies to every height mode, so a FIXED y or a surface height
        // outside minY..maxY is always rejected.
        int minY = OutbreakConfigManager.getConfig().getLocation().getMinY();
        int maxY = OutbreakConfigManager.getConfig().getLocation().getMaxY();
        boolean requireLoaded = OutbreakConfigManager.getConfig().getAdvanced().isRequireChunkLoaded();
        
        // Check if chunk is loaded
        if (requireLoaded && !level.isLoaded(pos)) {
            return false;
        }
        
        // Check Y level
        if (pos.getY() < minY || pos.getY() > maxY) {
            return false;
        }
        
        // Check if not in or on water/lava, as the surface height is the block above any liquid
        if (level.getBlockState(pos).liquid() || level.getBlockState(pos.below()).liquid()) {
            return false;
        }
        
        // Check biome filter
        return passesBiomeFilter(level, pos);
    }
    
    /**
     * Check if position passes biome filter
     */
    private static boolean passesBiomeFilter(ServerLevel level, BlockPos pos) {
        BiomeFilterConfig filter = OutbreakConfigManager.getConfig().getBiomeFilters();
        
        var biome = level.getBiome(pos);
        // biomeId is null when the holder has no registry key; such a biome can still match tags
        // but never the id list.
        var biomeId = biome.unwrapKey().map(k -> k.location()).orElse(null);

        // Blacklist tags always block.
        for (ResourceLocation blacklistedTag : filter.getBlacklistTags()) {
            if (biome.is(TagKey.create(Registries.BIOME, blacklistedTag))) {
                return false;
            }
        }

        // ALL passes everything not caught by the blacklist tags above. WHITELIST passes only
        // biomes matching an id or tag in the lists, and BLACKLIST passes all others. Example:
        // WHITELIST with only a forest tag rejects a plains biome.
        return switch (filter.getMode()) {
            case ALL -> true;
            case WHITELIST -> matchesBiomeFilters(biome, biomeId, filter);
            case BLACKLIST -> !matchesBiomeFilters(biome, biomeId, filter);
        };
    }
    
    /**
     * Check if biome matches the configured filter lists.
     */
    private static boolean matchesBiomeFilters(Holder<Biome> biome, ResourceLocation biomeId, BiomeFilterConfig filter) {
        // The exact id is tried first, then each tag in turn; one match of either kind is enough.
        if (biomeId != null && filter.getBiomeIds().contains(biomeId)) {
            return true;
        }

        for (ResourceLocation tagId : filter.getBiomeTags()) {
            if (biome.is(TagKey.create(Registries.BIOME, tagId))) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Select species for outbreak
     */
    private static String selectSpecies(ServerLevel level, BlockPos location) {
        var biome = level.getBiome(location);
        String species = SpeciesSelector.selectSpecies(level, location, biome);

        // A null or empty result from SpeciesSelector is replaced by a fixed species, so callers
        // always get a non-empty name.
        if (species == null || species.isEmpty()) {
            CobblemonOutbreaks.LOGGER.warn("Failed to select species, using pikachu as fallback");
            species = "pikachu";
        }

        return species;
    }

    /**
     * Public helper to select a species for a location.
     */
    public static String selectSpeciesForLocation(ServerLevel level, BlockPos location) {
        // Delegates to the same selection, fixed fallback included, for callers outside this
        // class.
        return selectSpecies(level, location);
    }
    
    /**
     * Start a new wave for the active outbreak
     */
    private static void startNewWave(ServerLevel level, OutbreakState state, OutbreakState.ActiveOutbreak outbreak) {
        // Wave size is drawn uniformly in min..max inclusive; for example, min 4 and max 8 give
        // nextInt(5), so 4..8. nextInt needs a positive bound, so the configured max must not be
        // below min.
        SpawningConfig spawningConfig = OutbreakConfigManager.getConfig().getSpawning();
        
        // Calculate wave size
        int waveSize = spawningConfig.getPokemonPerWaveMin() + 
            level.getRandom().nextInt(spawningConfig.getPokemonPerWaveMax() - spawningConfig.getPokemonPerWaveMin() + 1);
        
        // Spawn Pokemon
        List<PokemonEntity> spawned = PokemonSpawner.spawnWave(
            level, 
            outbreak.getSpecies(), 
            outbreak.getCenter(), 
            waveSize
        );
        
        // Track spawned Pokemon
        for (PokemonEntity entity : spawned) {
            // Tracking uses the Pokemon data UUID, not the entity UUID.
            // findPokemonEntityByPokemonUuid and the defeat and capture handlers compare against
            // the same kind of id.
            UUID pokemonId = entity.getPokemon().getUuid();
            outbreak.addSpawnedPokemon(pokemonId);
            state.registerPokemon(pokemonId, outbreak.getOutbreakId());
        }
        
        // Update wave info
        outbreak.setRemainingInWave(waveSize);
        // remainingInWave is set to the requested size. The wave counter is raised after spawning,
        // so currentWave counts waves already started, and the log shows the new number.
        outbreak.incrementWave();
        state.setDirty();
        
        CobblemonOutbreaks.LOGGER.info("Started wave {} of {} with {} Pokemon", 
            outbreak.getCurrentWave(), spawningConfig.getWaves(), spawned.size());
    }
    
    /**
     * Handle Pokemon defeat
     */
    public static void onPokemonDefeated(ServerLevel level, UUID pokemonId) {
        OutbreakState state = OutbreakState.get(level);
        
        // Check if it belongs to an outbreak
        if (!state.isPokemonFromOutbreak(pokemonId)) {
            // Pokemon not registered with an outbreak are ignored. This also drops a second report
            // for one already handled, since the first report unregisters it.
            return;
        }
        
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) return;
        
        // Update stats
        outbreak.incrementDefeated();
        outbreak.removeSpawnedPokemon(pokemonId);
        // The per-wave count drops with each defeat but never goes below zero.
        decrementRemainingIfPositive(outbreak);
        state.unregisterPokemon(pokemonId);
        state.setDirty();
        
        // Spawn replacement if configured
        if (OutbreakConfigManager.getConfig().getSpawning().isRespawnOnDefeat() && 
            outbreak.getCurrentWave() <= OutbreakConfigManager.getConfig().getSpawning().getWaves() &&
            outbreak.getRemainingInWave() > 0) {
            
            // When respawning is on and the wave still has count left, one replacement is spawned
            // and tracked without raising the count. Trace for a wave of 5: each of the first four
            // defeats spawns a replacement; the fifth drops the count to 0 and spawns none, so the
            // next wave waits until the four still tracked are gone. currentWave <= waves also
            // holds during the last started wave.
            List<PokemonEntity> respawned = PokemonSpawner.spawnWave(
                level,
                outbreak.getSpecies(),
                outbreak.getCenter(),
                1
            );
            
            for (PokemonEntity entity : respawned) {
                UUID newPokemonId = entity.getPokemon().getUuid();
                outbreak.addSpawnedPokemon(newPokemonId);
                state.registerPokemon(newPokemonId, outbreak.getOutbreakId());
            }
        }
    }
    
    /**
     * Handle Pokemon capture
     */
    public static void onPokemonCaptured(ServerLevel level, UUID pokemonId) {
        OutbreakState state = OutbreakState.get(level);
        
        // Check if it belongs to an outbreak
        if (!state.isPokemonFromOutbreak(pokemonId)) {
            // Captures are counted apart from defeats but otherwise follow the same steps,
            // including the replacement rule, which reads the same respawn-on-defeat setting.
            return;
        }
        
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) return;
        
        // Update stats
        outbreak.incrementCaptured();
        outbreak.removeSpawnedPokemon(pokemonId);
        decrementRemainingIfPositive(outbreak);
        state.unregisterPokemon(pokemonId);
        state.setDirty();
        
        // Spawn replacement if configured
        if (OutbreakConfigManager.getConfig().getSpawning().isRespawnOnDefeat() && 
            outbreak.getCurrentWave() <= OutbreakConfigManager.getConfig().getSpawning().getWaves() &&
            outbreak.getRemainingInWave() > 0) {
            
            List<PokemonEntity> respawned = PokemonSpawner.spawnWave(
                level,
                outbreak.getSpecies(),
                outbreak.getCenter(),
                1
            );
            
            for (PokemonEntity entity : respawned) {
                UUID newPokemonId = entity.getPokemon().getUuid();
                outbreak.addSpawnedPokemon(newPokemonId);
                state.registerPokemon(newPokemonId, outbreak.getOutbreakId());
            }
        }
    }
    
    /**
     * End the current outbreak (success or fail)
     */
    private static void endOutbreak(ServerLevel level, OutbreakState state, boolean completed, boolean cleanupSpawnedPokemon) {
        // The outbreak must still be active in the state here, because cleanup, rewards and the
        // end message all read it; state.endOutbreak is called last.
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) return;
        
        // Cleanup remaining spawned Pokemon
        if (cleanupSpawnedPokemon) {
            // With battle protection on, Pokemon found in a battle are left in the world. Any id
            // whose entity is not found near the center is skipped. Ids are not removed from the
            // set in this loop.
            boolean protectBattle = OutbreakConfigManager.getConfig().getAdvanced().isProtectDuringBattle();
            for (UUID pokemonId : outbreak.getSpawnedPokemon()) {
                PokemonEntity entity = findPokemonEntityByPokemonUuid(level, outbreak.getCenter(), pokemonId);
                if (entity != null && (!protectBattle || !isPokemonInBattle(entity))) {
                    entity.discard();
                }
            }
        }
        
        // Spawn rewards if configured
        if (completed && OutbreakConfigManager.getConfig().getRewards().isEnabled()) {
            // Rewards drop only on success; timeouts and forced ends pass completed as false.
            spawnRewards(level, outbreak.getCenter());
        }
        
        // Announce end
        announceOutbreakEnd(level, outbreak, completed);
        
        // Clean up state
        state.endOutbreak();
    }
    
    /**
     * Spawn rewards at location
     */
    private static void spawnRewards(ServerLevel level, BlockPos center) {
        RewardConfig rewards = OutbreakConfigManager.getConfig().getRewards();
        
        // Spawn experience orbs
        int expAmount = rewards.getExpOrbs();
        // ExperienceOrb.award splits the amount into orbs at the center of the block; zero or
        // negative amounts are skipped.
        if (expAmount > 0) {
            ExperienceOrb.award(level, Vec3.atCenterOf(center), expAmount);
        }
        
        // Spawn items
        for (ItemStack configuredStack : rewards.getItems()) {
            // Null or empty configured stacks are skipped. Each drop is a copy, so the configured
            // stack itself is never placed in the world.
            if (configuredStack == null || configuredStack.isEmpty()) {
                continue;
            }
            ItemStack stack = configuredStack.copy();
            // Each item is offset up to half a block either way from the middle of the center
            // block, so it stays over that block's column, and it starts one block above the
            // center.
            ItemEntity itemEntity = new ItemEntity(
                level,
                center.getX() + 0.5 + (level.getRandom().nextDouble() - 0.5),
                center.getY() + 1.0,
                center.getZ() + 0.5 + (level.getRandom().nextDouble() - 0.5),
                stack
            );
            level.addFreshEntity(itemEntity);
        }
    }
    
    /**
     * Announce outbreak start to players
     */
    private static void announceOutbreakStart(ServerLevel level, OutbreakState.ActiveOutbreak outbreak) {
        if (!OutbreakConfigManager.getConfig().getMessages().isAnnounceSpawn()) {
            return;
        }
        
        Component message;
        // There are three layouts: no coordinates, plain coordinates, or clickable coordinates.
        // Clickable ones either run the teleport command directly or only place it in the chat
        // box, depending on allowTeleport.
        if (OutbreakConfigManager.getConfig().getMessages().isAnnounceCoordinates()) {
            var pos = outbreak.getCenter();
            
            if (OutbreakConfigManager.getConfig().getMessages().isClickableCoordinates()) {
                // Create clickable coordinates
                MutableComponent speciesText = Component.literal(outbreak.getSpecies())
                    .withStyle(ChatFormatting.YELLOW);
                
                MutableComponent coordsText;
                if (OutbreakConfigManager.getConfig().getMessages().isAllowTeleport()) {
                    // Clicking runs the teleport command
                    coordsText = Component.literal("[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]")
                        .withStyle(style -> style
                            .withColor(ChatFormatting.AQUA)
                            .withUnderlined(true)
                            .withClickEvent(new ClickEvent(
                                ClickEvent.Action.RUN_COMMAND,
                                "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ()
                            ))
                            .withHoverEvent(new HoverEvent(
                                HoverEvent.Action.SHOW_TEXT,
                                Component.literal("Click to teleport!")
                            ))
                        );
                } else {
                    // Clicking only puts the teleport command into the chat box
                    coordsText = Component.literal("[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]")
                        .withStyle(style -> style
                            .withColor(ChatFormatting.AQUA)
                            .withUnderlined(true)
                            .withClickEvent(new ClickEvent(
                                ClickEvent.Action.SUGGEST_COMMAND,
                                "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ()
                            ))
                            .withHoverEvent(new HoverEvent(
                                HoverEvent.Action.SHOW_TEXT,
                                Component.literal("Click to copy coordinates")
                            ))
                        );
                }
                
                // Gold and bold set on the outer component carry into the appended parts. The
                // species and coordinates keep their own colours because they set them explicitly.
                message = Component.literal("A mass outbreak of ")
                    .append(speciesText)
                    .append(Component.literal(" has appeared at "))
                    .append(coordsText)
                    .append(Component.literal("!"))
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            } else {
                // Simple coordinates without interactivity
                message = Component.literal(
                    "A mass outbreak of " + outbreak.getSpecies() + 
                    " has appeared at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "!"
                ).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            }
        } else {
            // No coordinates
            message = Component.literal("A mass outbreak of " + outbreak.getSpecies() + " has appeared!")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        }
        
        // Waypoint lines follow the announcement and pass through the same broadcast gate.
        broadcastMessage(level, message);
        broadcastMapWaypoints(level, outbreak);
    }
    
    /**
     * Announce outbreak end
     */
    private static void announceOutbreakEnd(ServerLevel level, OutbreakState.ActiveOutbreak outbreak, boolean success) {
        if (!OutbreakConfigManager.getConfig().getMessages().isAnnounceCompletion()) {
            return;
        }
        
        // Only the success message lists the defeat and capture totals.
        Component message = success 
            ? Component.literal("The " + outbreak.getSpecies() + " outbreak has been cleared! " +
                "Defeated: " + outbreak.getTotalDefeated() + " | Captured: " + outbreak.getTotalCaptured())
                .withStyle(ChatFormatting.GREEN)
            : Component.literal("The " + outbreak.getSpecies() + " outbreak has ended.")
                .withStyle(ChatFormatting.YELLOW);
        
        broadcastMessage(level, message);
    }
    
    /**
     * Broadcast message based on config
     */
    private static void broadcastMessage(ServerLevel level, Component message) {
        // When announce-to-all is off nothing is sent, so every message from this class depends on
        // it, including timeout and waypoint lines.
        if (OutbreakConfigManager.getConfig().getMessages().isAnnounceToAll()) {
            level.getServer().getPlayerList().broadcastSystemMessage(message, false);
        }
    }

    /**
     * Broadcast optional map waypoint strings for supported map mods.
     */
    private static void broadcastMapWaypoints(ServerLevel level, OutbreakState.ActiveOutbreak outbreak) {
        MessageConfig messageConfig = OutbreakConfigManager.getConfig().getMessages();
        // Payloads are built only when they would be broadcast and coordinates may be shown.
        if (!messageConfig.isAnnounceToAll() || !messageConfig.isAnnounceCoordinates()) {
            return;
        }

        BlockPos pos = outbreak.getCenter();
        String speciesName = sanitizeWaypointName(outbreak.getSpecies());

        if (messageConfig.isAnnounceXaeroWaypoints()) {
            String xaeroPayload = buildXaeroWaypointPayload(level, speciesName, pos);
            broadcastMessage(level, Component.literal("[Xaero] " + xaeroPayload).withStyle(ChatFormatting.DARK_GRAY));
        }

        if (messageConfig.isAnnounceJourneyMapWaypoints()) {
            String journeyMapPayload = buildJourneyMapWaypointPayload(level, speciesName, pos);
            broadcastMessage(level, Component.literal("[JourneyMap] " + journeyMapPayload).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

        /**
         * Builds a colon-separated line: name, initials, x, y, z, a fixed color value, the
         * rotation flag, yaw and the destination set. Example for pikachu at 100, 64, -200 in the
         * overworld:
         * xaero-waypoint:Outbreak-pikachu:PI:100:64:-200:4:false:0:Internal-overworld-waypoints.
         * Locale.ROOT keeps the numbers in plain ASCII digits.
         */
        private static String buildXaeroWaypointPayload(ServerLevel level, String speciesName, BlockPos pos) {
            String name = "Outbreak-" + speciesName;
            String initials = buildInitials(speciesName);
            int color = 4;
            boolean rotation = false;
            int yaw = 0;
            String destination = getXaeroDestination(level);
            return String.format(Locale.ROOT, "xaero-waypoint:%s:%s:%d:%d:%d:%d:%s:%d:%s", name, initials, pos.getX(), pos.getY(), pos.getZ(), color, rotation, yaw, destination);
        }

        /**
         * The three vanilla dimensions map to named waypoint sets; any other dimension gets
         * External.
         */
        private static String getXaeroDestination(ServerLevel level) {
            if (level.dimension() == Level.OVERWORLD) {
                return "Internal-overworld-waypoints";
            } else if (level.dimension() == Level.NETHER) {
                return "Internal-the_nether-waypoints";
            } else if (level.dimension() == Level.END) {
                return "Internal-the_end-waypoints";
            } else {
                return "External";
            }
        }

        /**
         * Overworld and any other non-vanilla dimension report dim 0, the Nether -1 and the End 1.
         * Example: [name:Outbreak-pikachu, x:100, y:64, z:-200, dim:0].
         */
        private static String buildJourneyMapWaypointPayload(ServerLevel level, String speciesName, BlockPos pos) {
            String name = "Outbreak-" + speciesName;
            int dim = 0;
            if (level.dimension() == Level.NETHER) {
                dim = -1;
            } else if (level.dimension() == Level.END) {
                dim = 1;
            }
            return String.format(Locale.ROOT, "[name:%s, x:%d, y:%d, z:%d, dim:%d]", name, pos.getX(), pos.getY(), pos.getZ(), dim);
        }

        /**
         * Replaces the colons, commas and brackets that the two payload formats use as separators
         * or delimiters, plus spaces: "mr mime:x" becomes "mr-mime-x". A blank result falls back
         * to Outbreak.
         */
        private static String sanitizeWaypointName(String input) {
            String clean = input.replace(':', '-').replace(',', '-').replace('[', '(').replace(']', ')').replace(' ', '-');
            return clean.isBlank() ? "Outbreak" : clean;
        }

        private static String buildInitials(String speciesName) {
            // Keeps only ASCII letters and digits, then takes up to two in upper case. "mr-mime"
            // gives MR, a one-character result is used alone, and a name with none gives OB.
            String alnum = speciesName.replaceAll("[^A-Za-z0-9]", "");
            if (alnum.isEmpty()) {
                return "OB";
            }
            return alnum.length() == 1 ? alnum.toUpperCase(Locale.ROOT) : alnum.substring(0, 2).toUpperCase(Locale.ROOT);
        }
    
    /**
     * Force start an outbreak at specific location
     */
    public static void forceStartOutbreak(ServerLevel level, String species, BlockPos location) {
        OutbreakState state = OutbreakState.get(level);
        
        // Any existing outbreak is ended as a failure, with its Pokemon removed, before the new
        // one takes its place.
        if (state.hasActiveOutbreak()) {
            endOutbreak(level, state, false, true);
        }
        
        // Species and location are used as given. Unlike the timed start, no location validation,
        // biome filter or species fallback applies here.
        OutbreakState.ActiveOutbreak outbreak = new OutbreakState.ActiveOutbreak(species, location);
        state.startOutbreak(outbreak);
        
        // Mark species as recent
        int recentWindow = OutbreakConfigManager.getConfig().getSpecies().getRecentSpeciesWindow();
        state.markSpeciesUsed(species, recentWindow);
        
        // Create bossbar
        state.setBossbar(outbreak.getOutbreakId(), new OutbreakBossbar(outbreak));
        
        // Announce
        announceOutbreakStart(level, outbreak);
        
        // Spawn first wave
        startNewWave(level, state, outbreak);
    }
    
    /**
     * Force end current outbreak
     */
    public static void forceEndOutbreak(ServerLevel level) {
        OutbreakState state = OutbreakState.get(level);
        // Ends as a failure with cleanup, so no rewards drop; with no active outbreak nothing
        // happens.
        if (state.hasActiveOutbreak()) {
            endOutbreak(level, state, false, true);
        }
    }

    /**
     * Refresh active Pokemon list and optionally despawn very far units.
     */
    private static void cleanupTrackedPokemon(ServerLevel level, OutbreakState state, OutbreakState.ActiveOutbreak outbreak) {
        int maxDistance = OutbreakConfigManager.getConfig().getAdvanced().getMaxDespawnDistance();
        // A non-positive max distance disables the whole pass, including dropping ids whose entity
        // can no longer be found.
        if (maxDistance <= 0) {
            return;
        }

        // Squared distances are compared to avoid a square root; for example, 64 blocks gives
        // 4096.
        double maxDistanceSq = (double) maxDistance * maxDistance;
        BlockPos center = outbreak.getCenter();

        // Iterates over a copy because entries are removed from the live set inside the loop.
        for (UUID pokemonId : List.copyOf(outbreak.getSpawnedPokemon())) {
            PokemonEntity entity = findPokemonEntityByPokemonUuid(level, center, pokemonId);
            // A Pokemon whose entity is not found in the search box is treated as gone: it is
            // untracked and taken off the wave count without counting as defeated or captured.
            if (entity == null) {
                outbreak.removeSpawnedPokemon(pokemonId);
                state.unregisterPokemon(pokemonId);
                decrementRemainingIfPositive(outbreak);
                continue;
            }

            // Distance is measured in three dimensions, horizontally from the middle of the center
            // block and vertically from its base.
            double dx = entity.getX() - (center.getX() + 0.5);
            double dy = entity.getY() - center.getY();
            double dz = entity.getZ() - (center.getZ() + 0.5);
            double distSq = dx * dx + dy * dy + dz * dz;

            // Pokemon beyond the limit are discarded and untracked here; the protect-during-battle
            // setting is not consulted in this pass.
            if (distSq > maxDistanceSq) {
                entity.discard();
                outbreak.removeSpawnedPokemon(pokemonId);
                state.unregisterPokemon(pokemonId);
                decrementRemainingIfPositive(outbreak);
            }
        }

        state.setDirty();
    }

    /**
     * Find the entity currently backing a specific Pokemon UUID near the outbreak.
     */
    private static PokemonEntity findPokemonEntityByPokemonUuid(ServerLevel level, BlockPos outbreakCenter, UUID pokemonUuid) {
        // The search box grows with both settings. The spawn radius is at least 16, and the
        // despawn distance at least that. The search radius is the larger of twice the spawn
        // radius or the despawn distance plus 32. Example: radius 24 and despawn 64 give max(48,
        // 96) = 96; despawn 0 gives max(48, 56) = 56. The margin lets cleanup still find Pokemon
        // just past the limit and discard them.
        int spawnRadius = Math.max(16, OutbreakConfigManager.getConfig().getSpawning().getSpawnRadius());
        int maxDespawnDistance = Math.max(spawnRadius, OutbreakConfigManager.getConfig().getAdvanced().getMaxDespawnDistance());
        double searchRadius = Math.max(spawnRadius * 2.0, maxDespawnDistance + 32.0);
        // An AABB built from a block position covers that single block; inflating it by
        // searchRadius on every side gives a cube about 2 * searchRadius + 1 blocks wide.
        AABB searchBox = new AABB(outbreakCenter).inflate(searchRadius);

        // Linear scan over every Pokemon entity in the box. Exceptions from reading an entity's
        // Pokemon are swallowed so one entity cannot stop the search.
        for (PokemonEntity pokemonEntity : level.getEntitiesOfClass(PokemonEntity.class, searchBox)) {
            try {
                if (pokemonUuid.equals(pokemonEntity.getPokemon().getUuid())) {
                    return pokemonEntity;
                }
            } catch (Exception ignored) {
                // Ignore invalid/unloaded entities.
            }
        }
        return null;
    }

    /**
     * Keep remaining-per-wave counter aligned with tracked active Pokemon.
     */
    private static void decrementRemainingIfPositive(OutbreakState.ActiveOutbreak outbreak) {
        // Keeps the count at zero or above when more Pokemon leave than the count expects, as
        // happens after respawned replacements.
        if (outbreak.getRemainingInWave() > 0) {
            outbreak.decrementRemainingInWave();
        }
    }

    /**
     * Best-effort battle detection for protection mode.
     */
    private static boolean isPokemonInBattle(PokemonEntity entity) {
        // Reflection looks up a public isBattling method by name on the entity, then on its
        // Pokemon data. The entity check returns only on true, so a false result there still falls
        // through to the second check.
        try {
            Method method = entity.getClass().getMethod("isBattling");
            Object value = method.invoke(entity);
            if (value instanceof Boolean b && b) {
                return true;
            }
        } catch (Exception ignored) {
            // Fall through to Pokemon data check.
        }

        try {
            Pokemon pokemon = entity.getPokemon();
            Method method = pokemon.getClass().getMethod("isBattling");
            Object value = method.invoke(pokemon);
            // A non-Boolean result or any exception counts as not battling.
            if (value instanceof Boolean b) {
                return b;
            }
        } catch (Exception ignored) {
            return false;
        }
        return false;
    }
}
