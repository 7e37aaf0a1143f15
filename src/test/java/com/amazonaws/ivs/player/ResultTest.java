/*
 * Tests the two-sided Result: map and flatMap act only on a value, an error passes through them
 * untouched, getOr and fold pick a side, and ifOk, ifError and run fire only for the side that is
 * held.
 */
package com.amazonaws.ivs.player;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ResultTest {
    final List<Object> seen = new ArrayList<>();

    @Test
    public void valueIsMappedAndFolded() {
        Result<String, Integer> ok = Result.value(2);
        assertEquals(3, (int) ok.map(v -> v + 1).getValue());
        assertEquals("bad", ok.flatMap(v -> Result.error("bad")).getError());
        assertEquals(2, (int) ok.getOr(9));
        // Only the value callbacks fire: 2 from ifOk, then 2 * 10 from run.
        ok.ifError(seen::add).ifOk(seen::add).run(seen::add, v -> seen.add(v * 10));
        assertEquals(List.of(2, 20), seen);
        assertThrows(NoSuchElementException.class, ok::getError);
        // A null mapped value is rejected, and so is a null error.
        assertThrows(NullPointerException.class, () -> ok.map(v -> null));
        assertThrows(NullPointerException.class, () -> Result.error(null));
    }

    @Test
    public void errorPassesThrough() {
        Result<String, Integer> bad = Result.error("bad");
        // Neither lambda runs on an error, so seen stays empty.
        assertEquals("bad", bad.map(seen::add).flatMap(v -> Result.value(seen.add(v))).getError());
        assertEquals("error bad", bad.fold(e -> "error " + e, v -> "ok"));
        assertEquals(9, (int) bad.getOr(9));
        bad.ifOk(seen::add).ifError(seen::add).run(e -> seen.add(e + "!"), seen::add);
        assertEquals(List.of("bad", "bad!"), seen);
        assertThrows(NoSuchElementException.class, bad::getValue);
    }
}
