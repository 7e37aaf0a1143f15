package com.amazonaws.ivs.player;

/**
 * Something whose behavior an experiment assignment can change.
 */
interface Experimental {
    Experiments.Experiment getDescription();
}
