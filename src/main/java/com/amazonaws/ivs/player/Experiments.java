package com.amazonaws.ivs.player;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The experiment groups the player core assigned, given as a JSON object of experiment key
 * (the lower-case enum name, e.g. "super_resolution") to group name.
 */
class Experiments {
    enum Experiment {
        ANDROID_MEDIA_SINK,
        SUPER_RESOLUTION,
        VIDEO_FRAME_TRANSFORMER;

        String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final JSONObject assignments;

    Experiments(JSONObject assignments) {
        this.assignments = assignments;
    }

    /** The assigned group, or "" when the experiment has no assignment. */
    String getAssignedGroup(Experiment experiment) {
        return assignments.optString(experiment.key(), "");
    }
}
