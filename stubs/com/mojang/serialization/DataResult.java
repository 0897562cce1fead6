// Stand-in for Mojang's serialization library: a decode or encode result, with an error and an
// optional partial result; a mended result is whole, its errors still to be reported.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;

public final class DataResult<R> {
    private final R result;
    private final String error;
    private final boolean complete;

    private DataResult(R result, String error, boolean complete) {
        this.result = result;
        this.error = error;
        this.complete = complete;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null, true);
    }

    public static <R> DataResult<R> error(String error) {
        return new DataResult<>(null, error, false);
    }

    public static <R> DataResult<R> error(String error, R partial) {
        return new DataResult<>(partial, error, false);
    }

    /** A whole value whose errors were mended on the way, such as a default put in for a bad key. */
    public static <R> DataResult<R> mended(String error, R result) {
        return new DataResult<>(result, error, true);
    }

    public boolean isComplete() {
        return complete;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return Optional.ofNullable(result);
    }

    public Optional<R> partial() {
        return Optional.ofNullable(result);
    }

    public Optional<String> errorMessage() {
        return Optional.ofNullable(error);
    }
}
