// Stand-in for Mojang's serialization library: a two-way conversion between a value and JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * A number with a fraction, such as 1.5, fails here; DFU's INT accepts any JSON number and
     * truncates it with intValue.
     */
    Codec<Integer> INT = primitive("integer", p -> p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble()), JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, JsonPrimitive::new);

    DataResult<A> decode(JsonElement input);

    DataResult<JsonElement> encode(A value);

    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        // The ops argument is ignored, so input must already be Gson JSON; DFU reads the input
        // through whatever DynamicOps is passed, and encodeStart writes through it the same way.
        return decode(input);
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return encode(value);
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, null);
    }

    /** A list with a bad element fails; the good ones stay as the partial result. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<List<A>> decode(JsonElement input) {
                if (input == null || !input.isJsonArray()) {
                    return DataResult.error("Not a list: " + input);
                }
                List<A> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                boolean complete = true;
                for (JsonElement item : input.getAsJsonArray()) {
                    DataResult<A> result = element.decode(item);
                    result.partial().filter(value -> result.isComplete()).ifPresent(values::add);
                    result.errorMessage().ifPresent(errors::add);
                    complete &= result.isComplete();
                }
                String error = errors.isEmpty() ? null : String.join("; ", errors);
                return complete ? DataResult.mended(error, values) : DataResult.error(error, values);
            }

            @Override
            public DataResult<JsonElement> encode(List<A> value) {
                JsonArray array = new JsonArray();
                for (A item : value) {
                    DataResult<JsonElement> result = element.encode(item);
                    if (result.errorMessage().isPresent()) {
                        return DataResult.error(result.errorMessage().get());
                    }
                    array.add(result.partial().orElseThrow());
                }
                return DataResult.success(array);
            }
        };
    }

    /** Reads a value from a JSON string, and writes it back as one. */
    static <A> Codec<A> ofString(Function<String, A> reader, Function<A, String> writer) {
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                if (input == null || !input.isJsonPrimitive() || !input.getAsJsonPrimitive().isString()) {
                    return DataResult.error("Not a string: " + input);
                }
                try {
                    A value = reader.apply(input.getAsString());
                    return value == null ? DataResult.error("Unknown value: " + input) : DataResult.success(value);
                } catch (RuntimeException e) {
                    return DataResult.error(e.getMessage());
                }
            }

            @Override
            public DataResult<JsonElement> encode(A value) {
                return DataResult.success(new JsonPrimitive(writer.apply(value)));
            }
        };
    }

    private static <A> Codec<A> primitive(String kind, java.util.function.Predicate<JsonPrimitive> accepts,
                                          Function<JsonPrimitive, A> reader, Function<A, JsonPrimitive> writer) {
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                if (input == null || !input.isJsonPrimitive() || !accepts.test(input.getAsJsonPrimitive())) {
                    return DataResult.error("Not a " + kind + ": " + input);
                }
                return DataResult.success(reader.apply(input.getAsJsonPrimitive()));
            }

            @Override
            public DataResult<JsonElement> encode(A value) {
                return DataResult.success(writer.apply(value));
            }
        };
    }
}
