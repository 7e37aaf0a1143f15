package com.amazonaws.ivs.player;

import android.os.Handler;

/**
 * One stage of the media pipeline: receives input from the stage before it and passes its output
 * to the filter given by setOutput.
 */
interface Filter<I, O> {
    void receive(I input);

    /**
     * Errors travel down the pipeline. A stage that cannot pass them on drops them.
     */
    default void processException(Exception exception) {
    }

    void setOutput(Filter<O, ?> filter);

    /**
     * Frees the stage's resources, on the given handler's thread or inline when it is null.
     */
    void release(Handler handler);
}
