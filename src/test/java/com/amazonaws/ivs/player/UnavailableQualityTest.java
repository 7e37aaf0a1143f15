/*
 * Checks UnavailableQuality's equality and list handling: the reasons take no part in equals or
 * hashCode while the bitrate does, and the reason lists are copied both in and out.
 */
package com.amazonaws.ivs.player;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UnavailableQualityTest {
    static UnavailableQuality quality(int bitrate, List<String> filterReasons) {
        return new UnavailableQuality("720p", "avc1", 1280, 720, "g", bitrate, 30f, filterReasons, List.of("geo"));
    }

    @Test
    public void equalityIgnoresReasonsAndListsAreCopied() {
        List<String> reasons = new ArrayList<>(List.of("too big"));
        var q = quality(3000, reasons);
        assertEquals(q, quality(3000, List.of()));
        assertEquals(q.hashCode(), quality(3000, List.of()).hashCode());
        assertNotEquals(q, quality(2000, reasons));
        // Changing the caller's list or either returned list leaves the stored reasons as they
        // were.
        reasons.add("later");
        q.getFilterReasons().add("changed");
        q.getAuthReasons().clear();
        assertEquals(List.of("too big"), q.getFilterReasons());
        assertEquals(List.of("geo"), q.getAuthReasons());
    }
}
