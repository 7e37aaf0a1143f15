package com.amazonaws.ivs.player;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Holds exactly one of an error or a success value, and neither is ever null. Value and Error are
 * the only subclasses shown.
 */
abstract class Result<Err, R> {
    /**
     * Creates a new error {@link Result} with passed error instance.
     *
     * @param e     Error value which is held by resulting instance.
     * @param <R>   Success/value type of resulting instance.
     * @param <Err> Error type of passed error {@code e}.
     * @return A new instance of {@link Result} which holds an error value.
     */
    static <Err, R> Result<Err, R> error(final Err e) {
        // A null error is rejected, so getError() never returns null.
        Objects.requireNonNull(e);
        return new Error<>(e);
    }

    /**
     * Creates a new success/value {@link Result} with passed success value instance.
     *
     * @param value Success value which is held by resulting instance.
     * @param <R>   Type of success value.
     * @param <Err> Error type of resulting instance.
     * @return A new instance of {@link Result} which holds a success value.
     */
    static <Err, R> Result<Err, R> value(final R value) {
        // A null value is rejected, so getValue() never returns null.
        Objects.requireNonNull(value);
        return new Value<>(value);
    }

    /**
     * Returns whether the instance is holding a success value result ({@link Value}
     *
     * @return True if instance is holding a success value, false if it is holding an error value.
     */
    abstract boolean isOk();

    /**
     * Returns whether the instance is holding an error result ({@link Error}.
     *
     * @return True if instance is holding an error, false if it is holding a success value.
     */
    abstract boolean isError();

    /**
     * Performs a callback depending on the held value.
     *
     * @param onError Callback for error value. This is invoked when the result instance is holding
     *                an error value (an instance of {@link Error}), and the error value is passed to the callback.
     * @param onOk    Callback for success value. This is invoked when the result instance is holding
     *                a success value (an instance of {@link Value}), and the success value is passed to the callback.
     */
    abstract void run(final Consumer<Err> onError, final Consumer<R> onOk);

    /**
     * Performs an error callback if the result has an error value.
     *
     * @param onError Callback for error value. This is invoked when the result instance is holding
     *                an error value (an instance of {@link Error}). The error value is passed to the callback.
     * @return The same {@link Result} instance as {@code this}.
     */
    abstract Result<Err, R> ifError(final Consumer<Err> onError);

    /**
     * Performs a success callback if the result has a success value.
     *
     * @param onOk Callback for success value. This is invoked when the result instance is holding
     *             a success value (an instance of {@link Value}). The success value is passed to the callback.
     * @return The same {@link Result} instance as {@code this}.
     */
    abstract Result<Err, R> ifOk(final Consumer<R> onOk);

    /**
     * Transforms contained success value into a different type.
     *
     * <p>Note: any error values are propagated through this transformation.</p>
     *
     * @param mapper A function that maps a success value of type {@link R} to a new value of type {@link U}.
     * @param <U>    The type of the transformed value.
     * @return A new {@link Result} instance holding a (possibly) different value type.
     */
    abstract <U> Result<Err, U> map(final Function<R, U> mapper);

    /**
     * Chains a step that may itself fail. On an error the mapper is never called and the error
     * passes through unchanged.
     */
    abstract <U> Result<Err, U> flatMap(final Function<R, Result<Err, U>> mapper);

    /**
     * Returns the success value contained in the instance or a fallback value if the instance is holding an error value
     * (i.e. is instance of {@link Error}).
     *
     * @param fallback The value that will be returned if the instance is holding an error value.
     * @return Either contained success value or {@code fallback} if the instance is holding an error value.
     * @see Result#getValue()
     */
    R getOr(final R fallback) {
        // On a success the contained value is returned and the fallback is ignored.
        return this.fold(error -> fallback, value -> this.getValue());
    }

    /**
     * Applies {@code ifError()} function if instance is holding an error value or applies a {@code ifOk()} function
     * if the instance is holding a success value.
     *
     * @param ifError A mapping function which is applied on the contained error value.
     * @param ifOk    A mapping function which is applied on the contained success value.
     * @param <U>     Resulting object's type which is the target type of the mapping functions.
     * @return An instance of {@code U} type which is the result of applying the mapping function.
     */
    abstract <U> U fold(final Function<Err, U> ifError, final Function<R, U> ifOk);

    /**
     * Returns a corresponding error value contained in the instance if the instance is holding an error value
     * (i.e. is instance of {@link Error}).
     *
     * @return A corresponding error value contained in the instance if the instance is holding an error value
     * (i.e. is instance of {@link Error}). Throws a {@link NoSuchElementException} otherwise!
     * @throws NoSuchElementException If the result instance is a success value holder (i.e. is instance of {@link Value}).
     * @see #getValue()
     * @see Result#getOr(Object)
     */
    Err getError() {
        // Only Error overrides this, so calling it on a Value throws.
        throw new NoSuchElementException();
    }

    /**
     * Returns a corresponding success value contained in the instance if the instance is holding a success value
     * (i.e. is instance of {@link Value}).
     *
     * @return A corresponding success value contained in the instance if the instance is holding a success value
     * (i.e. is instance of {@link Value}). Throws a {@link NoSuchElementException} otherwise!
     * @throws NoSuchElementException If the result instance is an error value holder (i.e. is instance of {@link Error}).
     * @see #getError()
     * @see Result#getOr(Object)
     */
    R getValue() {
        // Only Value overrides this, so calling it on an Error throws.
        throw new NoSuchElementException();
    }

    /**
     * Implementation of {@link Result} which represents a corresponding value of the successful result
     * (i.e. success value).
     *
     * @param <Err> Type of error value.
     * @param <R>   Type of success value.
     */
    final static class Value<Err, R> extends Result<Err, R> {
        private final R value;

        Value(final R value) {
            // Checked again because the constructor can be called directly, bypassing
            // Result.value().
            Objects.requireNonNull(value);
            this.value = value;
        }

        @Override
        <U> U fold(final Function<Err, U> ifError, final Function<R, U> ifOk) {
            return ifOk.apply(value);
        }

        @Override
        <U> Result<Err, U> map(final Function<R, U> mapper) {
            // If the mapper returns null, Result.value() throws NullPointerException instead of
            // producing a Value that holds null.
            return Result.value(mapper.apply(value));
        }

        @Override
        <U> Result<Err, U> flatMap(final Function<R, Result<Err, U>> mapper) {
            // The mapper's Result is returned as is, so an error it produces becomes the outcome.
            return mapper.apply(value);
        }

        @Override
        boolean isOk() {
            return true;
        }

        @Override
        boolean isError() {
            return false;
        }

        @Override
        void run(Consumer<Err> onError, Consumer<R> onOk) {
            onOk.accept(value);
        }

        @Override
        Result<Err, R> ifError(final Consumer<Err> onError) {
            return this;
        }

        @Override
        Result<Err, R> ifOk(final Consumer<R> onOk) {
            // Returns this so calls can be chained with ifError().
            onOk.accept(value);
            return this;
        }

        @Override
        R getValue() {
            return this.value;
        }

    }

    /**
     * Implementation of {@link Result} which represents a corresponding value of the erroneous result
     * (i.e. error value).
     *
     * @param <Err> Type of error value.
     * @param <R>   Type of success value.
     */
    static class Error<Err, R> extends Result<Err, R> {
        private final Err error;

        Error(final Err e) {
            Objects.requireNonNull(e);
            error = e;
        }

        @Override
        <U> U fold(final Function<Err, U> ifError, final Function<R, U> ifOk) {
            return ifError.apply(error);
        }

        @Override
        <U> Result<Err, U> map(final Function<R, U> mapper) {
            // A new instance is needed because the success type changes from R to U. The same
            // error object is carried over.
            return Result.error(error);
        }

        @Override
        <U> Result<Err, U> flatMap(final Function<R, Result<Err, U>> mapper) {
            return Result.error(error);
        }

        @Override
        boolean isOk() {
            return false;
        }

        @Override
        boolean isError() {
            return true;
        }

        @Override
        void run(Consumer<Err> onError, Consumer<R> onOk) {
            onError.accept(error);
        }

        @Override
        Result<Err, R> ifError(final Consumer<Err> onError) {
            onError.accept(error);
            return this;
        }

        @Override
        Result<Err, R> ifOk(final Consumer<R> onOk) {
            return this;
        }

        @Override
        Err getError() {
            return this.error;
        }
    }
}
