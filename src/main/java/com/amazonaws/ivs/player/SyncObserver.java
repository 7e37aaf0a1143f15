package com.amazonaws.ivs.player;

/**
 * Follows a SyncSource's target time.
 */
interface SyncObserver {
    void onTargetTimeChanged(SyncSource source, long playheadUs);

    void onSyncSourceConnected(SyncSource source);

    void onSyncSourceDisconnected(SyncSource source);
}
