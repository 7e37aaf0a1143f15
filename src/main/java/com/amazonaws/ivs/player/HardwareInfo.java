package com.amazonaws.ivs.player;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;

import java.util.List;

/**
 * The GPU that the EGL context runs on, as GL reports it, and the OpenGL ES version the device
 * declares.
 */
class HardwareInfo implements Releasable {
    final String vendor;
    final String renderer;
    final String glVersion;
    final String deviceGlEsVersion;
    private final EGLManager eglManager;

    private HardwareInfo(EGLManager eglManager, String vendor, String renderer, String glVersion,
                         String deviceGlEsVersion) {
        this.eglManager = eglManager;
        this.vendor = vendor;
        this.renderer = renderer;
        this.glVersion = glVersion;
        this.deviceGlEsVersion = deviceGlEsVersion;
    }

    /**
     * Makes the manager's context current (failing with an EGLException) and reads the GL strings
     * (failing with a GLException holding every GL error they raised).
     */
    static Result<RuntimeException, HardwareInfo> create(Context context, EGLManager eglManager) {
        if (!eglManager.makeCurrent())
            return Result.error(new EGLException("eglMakeCurrent", EGL14.eglGetError()));
        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        String glVersion = GLES20.glGetString(GLES20.GL_VERSION);
        List<GLError> errors = GLError.drain("glGetString");
        if (!errors.isEmpty())
            return Result.error(new GLException(errors));
        var activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return Result.value(new HardwareInfo(eglManager, String.valueOf(vendor), String.valueOf(renderer),
                String.valueOf(glVersion), activityManager.getDeviceConfigurationInfo().getGlEsVersion()));
    }

    /** Unbinds the context that create() made current. */
    @Override
    public void release() {
        eglManager.doneCurrent();
    }
}
