// Stand-in for Cobblemon: one Pokémon, wild until it has an owner. IVs are rolled 0 to 31; it
// starts with its species' first ability and first four moves.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Random;
import java.util.UUID;

public class Pokemon {
    private static final Random RANDOM = new Random();

    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final int level;
    private final IVs ivs = new IVs();
    private final MoveSet moveSet = new MoveSet();
    private Ability ability;
    private boolean shiny;
    private boolean battling;
    private UUID ownerUUID;
    private PokemonEntity entity;

    public Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
        for (Stats stat : Stats.values()) {
            ivs.set(stat, RANDOM.nextInt(32));
        }
        species.getAbilities().getMapping().get("common").stream().findFirst()
            .ifPresent(first -> ability = first.getTemplate().create(false, Priority.NORMAL));
        // Every level-up move goes to the move set whatever the level; Cobblemon itself fills the
        // moves from those learnt up to the Pokémon's level.
        species.getLevelUpMoves().forEach(move -> moveSet.add(move.create()));
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public int getLevel() {
        return level;
    }

    public IVs getIvs() {
        return ivs;
    }

    public void setIV(Stats stat, int value) {
        ivs.set(stat, value);
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public Ability getAbility() {
        return ability;
    }

    public void updateAbility(Ability ability) {
        this.ability = ability;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public boolean isBattling() {
        return battling;
    }

    public void setBattling(boolean battling) {
        this.battling = battling;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public PokemonEntity getEntity() {
        return entity;
    }

    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }
}
