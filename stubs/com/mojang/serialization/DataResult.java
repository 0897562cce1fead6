// Stand-in for Mojang's serialization library: a decode or encode result, with an error and an
// optional partial result.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(String error) {
        return new DataResult<>(null, error);
    }

    /** An error that still carries a usable result, such as a default put in for a bad value. */
    public static <R> DataResult<R> error(String error, R partial) {
        return new DataResult<>(partial, error);
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return Optional.ofNullable(result);
    }

    Optional<R> partial() {
        return Optional.ofNullable(result);
    }

    Optional<String> errorMessage() {
        return Optional.ofNullable(error);
    }

    <T> DataResult<T> map(Function<R, T> mapper) {
        return new DataResult<>(result == null ? null : mapper.apply(result), error);
    }
}
