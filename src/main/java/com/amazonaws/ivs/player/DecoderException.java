package com.amazonaws.ivs.player;

/**
 * A codec failure reported down the pipeline, with whether playback can recover and the codec's
 * error code (-1 when there is none).
 */
class DecoderException extends Exception {
    final boolean recoverable;
    final int errorCode;

    DecoderException(Exception cause, boolean recoverable, int errorCode) {
        super(cause);
        this.recoverable = recoverable;
        this.errorCode = errorCode;
    }
}
