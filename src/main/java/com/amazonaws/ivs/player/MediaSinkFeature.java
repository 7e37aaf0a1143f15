/*
 * Decides whether playback uses the native media-sink path, driven by a JSON config and not by
 * experiment assignment. The experiment override does nothing. Only the JSON override enables the
 * feature and fills the two flags in Config. shouldUseMediaSinkJNI combines those flags with
 * whether the content is DRM-protected. getCriteriaForFeature reports app and device properties
 * when a platform is available.
 */
package com.amazonaws.ivs.player;

import com.amazonaws.ivs.player.json.Json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MediaSinkFeature extends IVSFeature<MediaSinkFeature.Config> implements Experimental {
    MediaSinkFeature() {
        super("media_sink", new Config());
    }

    public Config getConfig() {
        return (Config) config;
    }

    @Override
    JSONObject getCriteriaForFeature() throws JSONException {
        var ret = new JSONObject();
        // Without a platform the criteria object is returned empty rather than failing.
        if (platform != null) {
            Map<String, String> props = platform.getDeviceProperties();
            ret.put("customer", props.get("customer"));
            ret.put("appVersion", props.get("app_version_code"));
            ret.put("sdkVersion", "1.21.0");
            ret.put("deviceOsVersion", props.get("device_os_version"));
            ret.put("deviceManufacturer", props.get("device_manufacturer"));
            ret.put("deviceModel", props.get("device_model"));
        }
        return ret;
    }

    @Override
    public Experiments.Experiment getDescription() {
        return Experiments.Experiment.ANDROID_MEDIA_SINK;
    }

    /**
     * Non-DRM content needs only enableMediaSinkJNI, while DRM content also needs
     * enableMediaSinkJNIForDrmContent. For example, flags true/false with DRM content give false,
     * and the same flags without DRM give true.
     */
    public boolean shouldUseMediaSinkJNI(boolean isDrmContent) {
        if (!getConfig().enableMediaSinkJNI)
            return false;
        return !isDrmContent || getConfig().enableMediaSinkJNIForDrmContent;
    }

    @Override
    public void overrideWith(Experiments experiments) throws JSONException {
        return;
    }

    @Override
    public void overrideWith(JSONObject json) throws JSONException {
        // A null object leaves both the config and isEnabled untouched, while any non-null object
        // enables the feature after merging.
        if (json != null) {
            config.updateWithJson(json);
            isEnabled = true;
        }
    }

    public static class Config extends IVSConfig<Config> {
        // Enable the new Native MediaSink playback path
        @Json
        public boolean enableMediaSinkJNI = false;

        // Enable the new Native MediaSink with DRM Content.
        @Json
        public boolean enableMediaSinkJNIForDrmContent = false;
    }

    public boolean shouldUsePlaybackSink() {
        return true;
    }
}
