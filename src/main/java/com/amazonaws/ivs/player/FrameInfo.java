package com.amazonaws.ivs.player;

/**
 * Timing of a decoded frame or of a stretch of rendered audio.
 */
class FrameInfo {
    final long presentationTimeUs;
    final long durationUs;
    final boolean isEndOfStream;

    FrameInfo(long presentationTimeUs, long durationUs, boolean isEndOfStream) {
        this.presentationTimeUs = presentationTimeUs;
        this.durationUs = durationUs;
        this.isEndOfStream = isEndOfStream;
    }
}
