// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.function.Function;

public final class DataResult<R> {
    private final R result;
    /**
     * An error holds only this message and never a partial result, as DataFixerUpper's errors can.
     */
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return error != null ? error(error) : success(function.apply(result));
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
        return error != null ? error(error) : function.apply(result);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return result;
    }
}
