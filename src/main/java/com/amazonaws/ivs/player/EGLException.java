package com.amazonaws.ivs.player;

/**
 * An EGL call failed; error is what eglGetError() returned after it.
 */
class EGLException extends RuntimeException {
    final String call;
    final int error;

    EGLException(String call, int error) {
        super(call + " failed: EGL error 0x" + Integer.toHexString(error));
        this.call = call;
        this.error = error;
    }
}
