// Stand-in for Mojang's serialization library: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Reads and writes only Gson JsonObjects, unlike the library's MapCodec, which is abstract and
 * works through any DynamicOps.
 */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final Supplier<A> fallback;

    MapCodec(String name, Codec<A> codec, Supplier<A> fallback) {
        this.name = name;
        this.codec = codec;
        this.fallback = fallback;
    }

    /** A missing key takes the default; one that fails to decode takes it too, and its error is passed on. */
    public MapCodec<A> orElse(A value) {
        return new MapCodec<>(name, codec, () -> value);
    }

    public MapCodec<A> orElseGet(Supplier<A> value) {
        return new MapCodec<>(name, codec, value);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public DataResult<A> decode(JsonObject input) {
        JsonElement value = input.get(name);
        if (value == null || value.isJsonNull()) {
            return fallback != null ? DataResult.success(fallback.get()) : DataResult.error("No key " + name);
        }
        DataResult<A> result = codec.decode(value);
        if (result.errorMessage().isEmpty()) {
            return result;
        }
        String error = name + ": " + result.errorMessage().get();
        if (result.isComplete()) {
            return DataResult.mended(error, result.partial().orElseThrow());
        }
        return fallback != null ? DataResult.mended(error, fallback.get()) : DataResult.error(error, result.partial().orElse(null));
    }

    public DataResult<JsonElement> encode(A value, JsonObject output) {
        DataResult<JsonElement> result = codec.encode(value);
        result.partial().ifPresent(json -> output.add(name, json));
        return result;
    }
}
