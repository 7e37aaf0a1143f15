package com.amazonaws.ivs.player;

import java.util.List;
import java.util.Map;

/**
 * A state machine that moves only along its transition table.
 */
class Fsm<S> {
    private final Map<S, List<S>> transitions;
    private S current;

    Fsm(Map<S, List<S>> transitions, S initial) {
        this.transitions = transitions;
        this.current = initial;
    }

    synchronized S getCurrentState() {
        return current;
    }

    /**
     * Returns false, staying put, when the table has no move from the current state to next.
     */
    synchronized boolean changeState(S next) {
        List<S> allowed = transitions.get(current);
        if (allowed == null || !allowed.contains(next)) {
            return false;
        }
        current = next;
        return true;
    }
}
