package com.amazonaws.ivs.player;

import com.amazonaws.ivs.player.json.Json;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a feature's config: the subclass's public {@link Json} fields are set from a JSON
 * override.
 */
abstract class IVSConfig<C extends IVSConfig<C>> {
    /**
     * Sets every @Json field the JSON names. A required field the JSON lacks is an error, and
     * then nothing is changed.
     */
    void updateWithJson(JSONObject json) throws JSONException {
        for (Field field : getClass().getFields()) {
            Json ann = field.getAnnotation(Json.class);
            if (ann != null && ann.required() && !json.has(field.getName()))
                throw new JSONException("Missing required field " + field.getName());
        }
        for (Field field : getClass().getFields()) {
            if (field.getAnnotation(Json.class) == null || !json.has(field.getName()))
                continue;
            String name = field.getName();
            Object value = field.getType() == boolean.class ? json.getBoolean(name) : json.get(name);
            try {
                field.set(this, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new JSONException("Cannot set field " + name + " to " + value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    C asImpl() {
        return (C) this;
    }
}
