package com.amazonaws.ivs.player;

import java.util.function.BooleanSupplier;

/**
 * A decoded video frame still held by the codec. The consumer either calls render (true when the
 * frame went to the surface) or release(), which runs releaseCallback once.
 */
class DecodedImageBuffer {
    final FrameInfo info;
    final int index;
    Runnable releaseCallback;
    BooleanSupplier render;
    boolean rendered = false;
    private boolean released = false;

    DecodedImageBuffer(FrameInfo info, int index) {
        this.info = info;
        this.index = index;
    }

    synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
