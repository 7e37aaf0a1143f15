package com.amazonaws.ivs.player;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the player's upscaling renderer (the video frame transformer of the native player
 * core), which can't be had here. On the feature's EGL context it builds a pass-through shader
 * program and a texture-backed framebuffer to render into, and reports GL failures through
 * onError as a GLException.
 */
class VideoFrameTransformer implements Experimental, Releasable {
    private static final String VERTEX = "attribute vec4 pos; varying vec2 uv;"
            + " void main() { gl_Position = pos; uv = pos.xy * 0.5 + 0.5; }";
    private static final String FRAGMENT = "precision mediump float; uniform sampler2D frame; varying vec2 uv;"
            + " void main() { gl_FragColor = texture2D(frame, uv); }";

    private final Consumer<RuntimeException> onError;
    private final int[] texture = new int[1];
    private final int[] framebuffer = new int[1];
    private int program = 0;

    /** The stand-in sends no analytics events of its own, so onAnalyticsEvent is not kept. */
    VideoFrameTransformer(Consumer<RuntimeException> onError, Consumer<GPUAnalyticsEvent> onAnalyticsEvent) {
        this.onError = onError;
    }

    @Override
    public Experiments.Experiment getDescription() {
        return Experiments.Experiment.VIDEO_FRAME_TRANSFORMER;
    }

    /** Runs on the EGL context that HardwareInfo.create() made current. */
    boolean init(EGLManager eglManager, HardwareInfo hardwareInfo) {
        List<GLError> errors = new ArrayList<>();
        int[] status = new int[1];
        program = GLES20.glCreateProgram();
        for (int type : new int[] {GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER}) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, type == GLES20.GL_VERTEX_SHADER ? VERTEX : FRAGMENT);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0)
                errors.add(new GLError("glCompileShader", GLES20.GL_INVALID_OPERATION));
            GLES20.glAttachShader(program, shader);
            GLES20.glDeleteShader(shader);
        }
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0)
            errors.add(new GLError("glLinkProgram", GLES20.GL_INVALID_OPERATION));
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture[0], 0);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
            errors.add(new GLError("glCheckFramebufferStatus", GLES20.GL_INVALID_FRAMEBUFFER_OPERATION));
        errors.addAll(GLError.drain("transformer setup"));
        if (!errors.isEmpty()) {
            onError.accept(new GLException(errors));
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
        GLES20.glDeleteProgram(program);
    }
}
