package com.amazonaws.ivs.player;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * One error flag glGetError() returned after a GL call.
 */
class GLError {
    final String call;
    final int code;

    GLError(String call, int code) {
        this.call = call;
        this.code = code;
    }

    /** Reads every pending GL error flag; the list is empty when there is none. */
    static List<GLError> drain(String call) {
        List<GLError> errors = new ArrayList<>();
        for (int code = GLES20.glGetError(); code != GLES20.GL_NO_ERROR; code = GLES20.glGetError())
            errors.add(new GLError(call, code));
        return errors;
    }

    @Override
    public String toString() {
        return call + ": GL error 0x" + Integer.toHexString(code);
    }
}
