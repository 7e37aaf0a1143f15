package com.amazonaws.ivs.player;

/**
 * An audio stage with playback controls.
 */
interface AudioFilter<I, O> extends Filter<I, O> {
    void flush();

    void pause();

    void play();

    void seekTo(long position);

    void setPlaybackRate(float rate);

    void setVolume(float volume);

    void stop();
}
