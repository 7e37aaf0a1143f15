package com.amazonaws.ivs.player;

import java.nio.ByteBuffer;

/**
 * Decoded PCM handed downstream. release() runs releaseCallback (set by the decoder after
 * construction) and then onRelease, once.
 */
class DecodedAudioBuffer {
    final ByteBuffer buffer;
    final int bytesSize;
    final FrameInfo info;
    final int index;
    Runnable releaseCallback;
    private final Runnable onRelease;
    private boolean released = false;

    DecodedAudioBuffer(ByteBuffer buffer, int bytesSize, FrameInfo info, int index, Runnable onRelease) {
        this.buffer = buffer;
        this.bytesSize = bytesSize;
        this.info = info;
        this.index = index;
        this.onRelease = onRelease;
    }

    synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (releaseCallback != null) {
            releaseCallback.run();
        }
        if (onRelease != null) {
            onRelease.run();
        }
    }
}
