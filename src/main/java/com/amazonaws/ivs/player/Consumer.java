package com.amazonaws.ivs.player;

interface Consumer<T> {
    void accept(T t);
}
