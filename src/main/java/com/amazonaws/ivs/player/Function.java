package com.amazonaws.ivs.player;

interface Function<T, R> {
    R apply(T t);
}
