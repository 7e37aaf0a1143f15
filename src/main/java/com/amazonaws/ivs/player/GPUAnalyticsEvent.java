package com.amazonaws.ivs.player;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event about a GPU failure, with the GPU it happened on when that is known.
 */
class GPUAnalyticsEvent {
    final String name;
    final Map<String, String> properties = new LinkedHashMap<>();

    private GPUAnalyticsEvent(String name, HardwareInfo hardwareInfo, String call, int code) {
        this.name = name;
        properties.put("call", call);
        properties.put("error", "0x" + Integer.toHexString(code));
        if (hardwareInfo != null) {
            properties.put("gpu_vendor", hardwareInfo.vendor);
            properties.put("gpu_renderer", hardwareInfo.renderer);
            properties.put("gl_version", hardwareInfo.glVersion);
            properties.put("device_gles_version", hardwareInfo.deviceGlEsVersion);
        }
    }

    static GPUAnalyticsEvent createErrorEvent(HardwareInfo hardwareInfo, GLError error) {
        return new GPUAnalyticsEvent("gl_error", hardwareInfo, error.call, error.code);
    }

    static GPUAnalyticsEvent createErrorEvent(HardwareInfo hardwareInfo, EGLException error) {
        return new GPUAnalyticsEvent("egl_error", hardwareInfo, error.call, error.error);
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
