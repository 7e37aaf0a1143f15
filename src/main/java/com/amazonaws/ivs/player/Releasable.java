package com.amazonaws.ivs.player;

interface Releasable {
    void release();
}
