/*
 * Checks that SessionConfig's chained setters build nested JSON, keeping the numeric property as a
 * number and the ABR flag under adaptiveBitrate.
 */
package com.amazonaws.ivs.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SessionConfigTest {
    @Test
    public void builderRecordsPropertiesAndAbrFlag() {
        var config = new SessionConfig().addAnalyticsProperty("screen", "lobby")
                .addAnalyticsProperty("seat", 12).setAdaptiveBitrateSurfaceSizeFilterEnabled(true);
        // The whole string is compared, so key order matters too.
        assertEquals("{\"adaptiveBitrate\":{\"surfaceSizeFilterEnabled\":true},"
                + "\"analytics\":{\"additionalEventProperties\":{\"screen\":\"lobby\",\"seat\":12}}}",
                config.get().toString());
    }
}
