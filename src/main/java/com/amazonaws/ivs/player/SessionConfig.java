/*
 * Builds a JSON session configuration whose constructor creates an adaptiveBitrate object and an
 * analytics object holding additionalEventProperties. Setters write into those nested objects and
 * return this for chaining. get() hands out the backing object for the rest of the player to read.
 */
package com.amazonaws.ivs.player;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration object that implements the builder pattern.
 */
public class SessionConfig {
    private final JSONObject data;

    /**
     * Adds a value to the additional analytics event properties of this configuration.
     *
     * @param key Property key
     * @param value Property value
     * @return {@code this}
     */
    public <T> SessionConfig addAnalyticsProperty(final String key, final T value) {
        // Relies on the constructor having created analytics.additionalEventProperties. If either
        // lookup or the put throws, the property is dropped with a warning and the builder is
        // still returned.
        try {
            JSONObject dataAnalytics = data.getJSONObject("analytics");
            JSONObject dataProps = dataAnalytics.getJSONObject("additionalEventProperties");
            dataProps.put(key, value);
        } catch (JSONException e) {
            Logging.w("Could not add an additional analytics property", e);
        }
        return this;
    }

    /**
     * Takes the same path as the generic overload and is chosen at compile time for Integer
     * arguments.
     */
    public SessionConfig addAnalyticsProperty(final String key, final Integer value) {
        try {
            JSONObject dataAnalytics = data.getJSONObject("analytics");
            JSONObject dataProps = dataAnalytics.getJSONObject("additionalEventProperties");
            dataProps.put(key, value);
        } catch (JSONException e) {
            Logging.w("Could not add an additional analytics property", e);
        }
        return this;
    }

    /**
     * Creates a new configuration instance with default options.
     */
    public SessionConfig() {
        data = new JSONObject();
        try {
            data.put("adaptiveBitrate", new JSONObject());
            JSONObject dataAnalytics = new JSONObject();
            dataAnalytics.put("additionalEventProperties", new JSONObject());
            data.put("analytics", dataAnalytics);
        } catch (JSONException e) {
            Logging.w("Could not construct session data", e);
        }
    }

    /**
     * Returns the backing object itself, so later setter calls stay visible to whoever holds it.
     */
    JSONObject get() {
        return data;
    }

    /**
     * Writes surfaceSizeFilterEnabled under adaptiveBitrate, and a repeated call overwrites the
     * earlier value.
     */
    public SessionConfig setAdaptiveBitrateSurfaceSizeFilterEnabled(boolean enabled) {
        try {
            JSONObject adaptiveBitrate = data.getJSONObject("adaptiveBitrate");
            adaptiveBitrate.put("surfaceSizeFilterEnabled", enabled);
        } catch (JSONException e) {
            Logging.w("Failed to update configuration ", e);
        }
        return this;
    }
};
