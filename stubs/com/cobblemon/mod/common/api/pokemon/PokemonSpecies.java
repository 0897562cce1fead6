// Stand-in for Cobblemon: the known species, read from the stand-in's data file.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class PokemonSpecies {
    /**
     * Read once from a file bundled on the classpath, where Cobblemon loads species from data when
     * the server starts or reloads.
     */
    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
        PokemonSpecies.class.getResourceAsStream("/com/cobblemon/mod/common/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final Map<String, Species> SPECIES = new LinkedHashMap<>();

    static {
        for (Map.Entry<String, JsonElement> entry : DATA.getAsJsonObject("species").entrySet()) {
            JsonObject species = entry.getValue().getAsJsonObject();
            SPECIES.put(entry.getKey(), new Species(entry.getKey(),
                list(species, "abilities", name -> new PotentialAbility(new AbilityTemplate(name))),
                list(species, "hidden_abilities", name -> new PotentialAbility(new AbilityTemplate(name))),
                list(species, "moves", MoveTemplate::new),
                list(species, "egg_moves", MoveTemplate::new)));
        }
    }

    private PokemonSpecies() {
    }

    private static <T> List<T> list(JsonObject object, String key, Function<String, T> maker) {
        JsonArray array = object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
        return array.asList().stream().map(element -> maker.apply(element.getAsString())).toList();
    }

    /** The species by name, any case; null when unknown. */
    public static Species getByName(String name) {
        return SPECIES.get(name.toLowerCase(Locale.ROOT));
    }

    public static Collection<Species> getSpecies() {
        return SPECIES.values();
    }

    /** The data file's spawn entries. */
    public static JsonArray getSpawnData() {
        // Cobblemon's PokemonSpecies has no such method; here the spawn pool reads its entries
        // from it.
        return DATA.getAsJsonArray("spawns");
    }
}
