package com.amazonaws.ivs.player;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player feature flag: off until an experiment assignment or a JSON override turns it on.
 * Errors and analytics events go to the listener the player core registers.
 */
abstract class IVSFeature<C extends IVSConfig<C>> {
    /** Receives what the feature reports. */
    interface Listener {
        void onError(RuntimeException error);

        void onAnalyticsEvent(GPUAnalyticsEvent event);
    }

    final String name;
    final IVSConfig<C> config;
    boolean isEnabled = false;
    Platform platform = null;
    long nativeHandle = 0;
    private Listener listener = null;

    IVSFeature(String name, C config) {
        this.name = name;
        this.config = config;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Keeps the platform for the criteria; returns whether the feature is enabled. */
    boolean init(Context context, Platform platform) {
        this.platform = platform;
        return isEnabled;
    }

    abstract JSONObject getCriteriaForFeature() throws JSONException;

    public abstract void overrideWith(Experiments experiments) throws JSONException;

    public abstract void overrideWith(JSONObject json) throws JSONException;

    protected void reportError(RuntimeException error) {
        if (listener != null)
            listener.onError(error);
    }

    protected void reportAnalyticsEvent(GPUAnalyticsEvent event) {
        if (listener != null)
            listener.onAnalyticsEvent(event);
    }
}
