package com.amazonaws.ivs.player;

/**
 * A source the decoder pulls samples from when the codec has room for input.
 */
interface Pullable<T> {
    /**
     * Returns the next item, or null when none is ready yet.
     */
    T pull();
}
