package com.amazonaws.ivs.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The clock other stages follow: it tells its observers each new target time and when a driver
 * connects to it or leaves.
 */
class SyncSource {
    private final List<SyncObserver> observers = new CopyOnWriteArrayList<>();
    private boolean connected = false;

    void addObserver(SyncObserver observer) {
        observers.add(observer);
    }

    void notifyTargetTimeChanged(long playheadUs) {
        for (SyncObserver observer : observers) {
            observer.onTargetTimeChanged(this, playheadUs);
        }
    }

    /**
     * Observers hear only real changes: connecting twice tells them once.
     */
    void setConnected(boolean connected) {
        if (this.connected == connected) {
            return;
        }
        this.connected = connected;
        for (SyncObserver observer : observers) {
            if (connected) {
                observer.onSyncSourceConnected(this);
            } else {
                observer.onSyncSourceDisconnected(this);
            }
        }
    }
}
