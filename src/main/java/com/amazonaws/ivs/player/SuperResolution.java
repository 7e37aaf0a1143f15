/*
 * Controls super resolution and a related video-frame upscaling transformer experiment. Experiment
 * assignment sets isEnabled for the treatment group and raises a three-level transformer state. A
 * later JSON override can only refine an already enabled feature. init builds the EGL manager,
 * hardware info and transformer in that order once the state reaches INITIALIZE, and
 * getTransformer hands the transformer out only in RUN. A native handle lives from construction
 * until release().
 */
package com.amazonaws.ivs.player;

import android.content.Context;

import com.amazonaws.ivs.player.json.Json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SuperResolution extends IVSFeature<SuperResolution.Config> implements Releasable, Experimental {
    /**
     * Declaration order matters because init compares states with compareTo, so INITIALIZE and RUN
     * both pass its threshold.
     */
    enum TransformerExperimentState {
        OFF(0),
        INITIALIZE(1),
        RUN(2);

        private int value;

        TransformerExperimentState(final int value) {this.value = value;}
    }

    private native String getSuperResPayload(long nativeHandle, String model);

    private native long Init();

    private native void Release(long nativeHandle);

    private Platform platform = null;
    private EGLManager eglManager = null;
    private HardwareInfo hardwareInfo = null;
    // Upscaling transformer, created in init().
    private VideoFrameTransformer upscaleRefiner = null;

    /**
     * Starts OFF, and only overrideWith(Experiments) raises it; other groups leave it unchanged.
     */
    TransformerExperimentState videoTransformerExperimentState = TransformerExperimentState.OFF;

    SuperResolution() {
        super("super_resolution", new Config());
        // The native handle is obtained here; release() frees it and zeroes it.
        nativeHandle = Init();
    }

    @Override
    JSONObject getCriteriaForFeature() throws JSONException {
        Map<String, String> props = platform.getDeviceProperties();
        JSONObject ret = new JSONObject();
        ret.put("deviceManufacturer", props.get("device_manufacturer"));
        ret.put("deviceModel", props.get("device_model"));
        ret.put("deviceOsVersion", props.get("device_os_version"));
        return ret;
    }

    @Override
    public Experiments.Experiment getDescription() {
        return Experiments.Experiment.SUPER_RESOLUTION;
    }

    @Override
    public void overrideWith(Experiments experiments) throws JSONException {
        final String superResEnabledGroup = experiments.getAssignedGroup(getDescription());
        if ("treatment".equals(superResEnabledGroup)) {
            isEnabled = true;
        }

        // A transformer instance is built here only to read its experiment description.
        final String assignedGroup =
                experiments.getAssignedGroup(new VideoFrameTransformer(this::reportError, this::reportAnalyticsEvent).getDescription());
        if (assignedGroup.equals("AB-1")) {
            videoTransformerExperimentState = TransformerExperimentState.INITIALIZE;
        } else if (assignedGroup.equals("AB-2")) {
            videoTransformerExperimentState = TransformerExperimentState.RUN;
        }
    }

    @Override
    public void overrideWith(JSONObject json) throws JSONException {
        // JSON is ignored unless the experiment already enabled the feature. When applied, the
        // required enabled field decides the final state, so JSON can also switch it off.
        if (!isEnabled)
            return;

        if (json != null) {
            config.updateWithJson(json);
            isEnabled = config.asImpl().enabled;
        }
    }

    VideoFrameTransformer getTransformer() {
        // The transformer is only handed out in the experiment's RUN state.
        if (!videoTransformerExperimentState.equals(TransformerExperimentState.RUN))
            return null;

        return this.upscaleRefiner;
    }

    boolean init(Context context, Platform platform) {
        this.platform = platform;
        // For example, RUN (2) compared with INITIALIZE (1) is positive, so resources are built,
        // while OFF is negative and returns false without creating anything.
        if (videoTransformerExperimentState.compareTo(TransformerExperimentState.INITIALIZE) >= 0) {
            {
                var eglManagerResult = EGLManager.create();
                if (eglManagerResult.isError()) {
                    reportError(eglManagerResult.getError());
                    return false;
                }
                eglManager = eglManagerResult.getValue();
            }
            {
                // HardwareInfo is created from the EGL manager, so this step must follow the
                // previous block.
                var hardwareInfoResult = HardwareInfo.create(context, eglManager);
                if (hardwareInfoResult.isError()) {
                    reportError(hardwareInfoResult.getError());
                    return false;
                }
                hardwareInfo = hardwareInfoResult.getValue();
            }

            upscaleRefiner = new VideoFrameTransformer(this::reportError, this::reportAnalyticsEvent);
            if (!upscaleRefiner.init(eglManager, hardwareInfo))
                return false;
            // Resources created above are kept even when the feature is not enabled, and release()
            // frees them later.
            if (!this.isEnabled)
                return false;
            return true;
        }
        return false;
    }


    @Override
    public void release() {
        // Null checks cover an init that stopped early. Teardown runs in reverse creation order
        // before the native handle is freed.
        if (upscaleRefiner != null)
            upscaleRefiner.release();
        if (hardwareInfo != null)
            hardwareInfo.release();
        if (eglManager != null)
            eglManager.release();
        Release(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    protected void reportError(RuntimeException error) {
        if (error instanceof GLException) {
            final GLException ge = (GLException) error;
            // Each GL error becomes its own GPU analytics event; other exception types fall
            // through to the base reporting.
            for (GLError glError : ge.errors) {
                super.reportAnalyticsEvent(GPUAnalyticsEvent.createErrorEvent(hardwareInfo, glError));
            }
        } else if (error instanceof EGLException) {
            EGLException ee = (EGLException) error;
            super.reportAnalyticsEvent(GPUAnalyticsEvent.createErrorEvent(hardwareInfo, ee));
        } else {
            super.reportError(error);
        }
    }

    public static class Config extends IVSConfig<Config> {
        // Enable/disable super-resolution.
        @Json(required = true)
        public boolean enabled = false;
    }
}
