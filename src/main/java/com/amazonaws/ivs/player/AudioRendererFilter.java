/*
 * Plays decoded PCM buffers through an AudioTrackRenderer that lives on its own urgent-audio
 * HandlerThread, and reports playback progress downstream. Control calls (configure, play, pause,
 * stop, volume, rate) are posted to that thread and gated by Fsm transitions. receive renders on
 * the caller's thread. Progress flows two ways: periodic track notifications send FrameInfo to the
 * output and target times to the sync source. An end-of-stream buffer sets a track marker whose
 * arrival sends the stored eosInfo and Long.MAX_VALUE.
 */
package com.amazonaws.ivs.player;

import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class AudioRendererFilter extends SyncSource implements AudioFilter<DecodedAudioBuffer, FrameInfo>, AudioTrack.OnPlaybackPositionUpdateListener {
    final String TAG = "AudioRenderFilter";

    /**
     * Used both as the period given with the playback-position listener and as the durationUs of
     * periodic FrameInfo updates.
     */
    final int MIN_AUDIO_FRAMES_UPDATE_DURATION = 960;
    private final Fsm<AudioRendererFilter.InternalState> state;
    AudioTrackRenderer renderer;
    Handler handler;
    SyncSource syncSource = null;
    /**
     * Set once the end-of-stream marker fires, and used to stop further target-time updates; stop
     * and seekTo clear it.
     */
    boolean ended = false;
    private Filter<FrameInfo, ?> output = null;
    private FrameInfo eosInfo = null;
    private MediaFormat format = null;

    AudioRendererFilter() {
        this.state = new Fsm<>(InternalState.transitions(), InternalState.STOPPED);
        HandlerThread handlerThread = new HandlerThread("MediaSink.audio",
                Process.THREAD_PRIORITY_URGENT_AUDIO);
        handlerThread.start();
        // Because the renderer is created by a task posted here, every control task posted
        // afterward runs after renderer creation.
        this.handler = new Handler(handlerThread.getLooper());
        // The renderer is created on the handler thread, so it stays null until this task runs.
        // getAudioSessionId checks for that, and the setters post to this thread after it.
        this.handler.post(() -> this.renderer = new AudioTrackRenderer());
    }

    public void configure(MediaFormat format) {
        this.format = format;
        handler.post(() -> {
            Log.d(TAG, "configure()");
            renderer.configure(format);
        });
    }

    @Override
    public void flush() {
        this.pause();
    }

    /**
     * Blocks the caller for at most one second and returns AudioTrack.ERROR if the renderer does
     * not yet exist or the handler does not answer in time.
     */
    public int getAudioSessionId() {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicInteger sessionId = new AtomicInteger(AudioTrack.ERROR);
        Log.d(TAG, "getAudioSessionId, renderer=" + renderer);
        handler.post(() -> {
            if (renderer != null) {
                sessionId.set(renderer.getAudioSessionId());
                Log.d(TAG, "getAudioSessionId=" + renderer.getAudioSessionId());
            }
            latch.countDown();
        });
        try {
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        return sessionId.get();
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
        // Only trigger the output filter if there was an EOS registered.
        if (null != output && null != eosInfo) {
            Log.d(
                    TAG,
                    "Marker reached, setting EOS ts=" + renderer.getRenderedPresentationTime()
            );
            ended = true;
            output.receive(eosInfo);
        }

        if (syncSource != null) {
            if (null != eosInfo) {
                syncSource.notifyTargetTimeChanged(Long.MAX_VALUE);
            }
        }
        eosInfo = null;
    }

    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {
        long presentationTimeUs = renderer.getRenderedPresentationTime();
        boolean markerReached = false;
        // For example, with eosInfo at 5_000_000 µs and a rendered time of 4_980_000 µs,
        // markerReached is true and no periodic FrameInfo is sent until the rendered time passes
        // 5_000_000.
        if (null != eosInfo) {
            markerReached = eosInfo.presentationTimeUs >= presentationTimeUs;
        }

        if (syncSource != null) {
            if (!ended) {
                syncSource.notifyTargetTimeChanged(presentationTimeUs);
            }
        }

        if (null != output && !markerReached) {
            FrameInfo info = new FrameInfo(presentationTimeUs, MIN_AUDIO_FRAMES_UPDATE_DURATION, false);
            output.receive(info);
        }
    }

    @Override
    public void pause() {
        this.handler.post(() -> {
            // Allowed only from RUNNING; stopping the track keeps the renderer configured for the
            // next play.
            if (state.changeState(InternalState.PAUSED)) {
                Log.d(TAG, "pause()");
                renderer.stop();
            } else {
                Log.w(TAG, "Failed to transition to PAUSED state from " + state.getCurrentState());
            }
        });
    }

    @Override
    public void play() {
        this.handler.post(() -> {
            // Allowed from STOPPED or PAUSED. The renderer is reconfigured with the last stored
            // format before starting, and a stale eosInfo is dropped.
            if (state.changeState(InternalState.RUNNING)) {
                Log.d(TAG, "play()");
                eosInfo = null;
                renderer.configure(format);
                renderer.start();
                renderer.setPlaybackPositionUpdateListener(this, MIN_AUDIO_FRAMES_UPDATE_DURATION);
            } else {
                Log.w(TAG, "Failed to transition to RUNNING state from " + state.getCurrentState());
            }
        });
    }

    @Override
    public void receive(DecodedAudioBuffer audioBuffer) {
        FrameInfo frameInfo = audioBuffer.info;
        // End-of-stream handling applies only with a sync source attached. For example, pts
        // 9_000_000 with duration 21_333 sets the marker at 9_021_333.
        if (frameInfo.isEndOfStream && syncSource != null) {
            long markerPosition = frameInfo.presentationTimeUs + frameInfo.durationUs;
            Log.d(TAG, "EOS. Setting marker for " + markerPosition
                    + " pts=" + audioBuffer.info.presentationTimeUs
                    + " dur=" + audioBuffer.info.durationUs);
            renderer.setMarkerPosition(markerPosition);
            eosInfo = audioBuffer.info;
        }
        // Outside RUNNING, the buffer is not rendered but is still released below, so the decoder
        // gets its index back.
        if (state.getCurrentState() == InternalState.RUNNING) {
            if (audioBuffer.bytesSize > 0) {
                renderer.render(audioBuffer.buffer, audioBuffer.bytesSize, audioBuffer.info.presentationTimeUs);
            } else {
                // An empty buffer is replaced by 1024 zero bytes; rewinding after the writes moves
                // the position back to zero so the whole block is rendered.
                ByteBuffer silence = ByteBuffer.allocate(1024);
                for (int i = 0; i < 1024; i++) {
                    silence.put((byte) 0);
                }
                silence.rewind();
                renderer.render(silence, 1024, audioBuffer.info.presentationTimeUs);
            }

        }

        if (syncSource != null && !ended) {
            syncSource.notifyTargetTimeChanged(audioBuffer.info.presentationTimeUs);
        }
        audioBuffer.release();
    }

    @Override
    public void release(Handler handler) {
        // quitSafely lets messages already due run before the looper stops.
        if (handler != null) {
            handler.post(() -> {
                renderer.release();
                this.handler.getLooper().quitSafely();
                Log.d(TAG, "Releasing track");
            });
        } else {
            renderer.release();
            this.handler.getLooper().quitSafely();
        }
    }

    @Override
    public void seekTo(long position) {
        Log.d(TAG, "seekTo " + position);
        // Both the pause inside flush and play are posted to the same thread, so they run in that
        // order. ended is reset on the caller's thread in between.
        flush();
        if (syncSource != null) {
            syncSource.notifyTargetTimeChanged(position);
        }
        ended = false;
        play();
    }

    @Override
    public void setOutput(Filter<FrameInfo, ?> filter) {
        output = filter;
    }

    @Override
    public void setPlaybackRate(float rate) {
        handler.post(() -> renderer.setPlaybackRate(rate));
    }

    public void setSyncSource(SyncSource syncSource) {
        // Passing the current source does nothing; otherwise the old source is disconnected before
        // the new one is connected, and null detaches.
        if (this.syncSource == syncSource) {
            return;
        }
        if (this.syncSource != null) {
            this.syncSource.setConnected(false);
        }
        if (syncSource != null) {
            syncSource.setConnected(true);
        }
        this.syncSource = syncSource;
    }

    @Override
    public void setVolume(float volume) {
        handler.post(() -> renderer.setVolume(volume));
    }

    @Override
    public void stop() {
        this.handler.post(() -> {
            // A stop from STOPPED fails the transition, but ended is still cleared.
            if (state.changeState(InternalState.STOPPED)) {
                Log.d(TAG, "stop()");
                renderer.stop();
                renderer.flush();
            } else {
                Log.w(TAG, "Failed to transition to STOPPED state from " + state.getCurrentState());
            }
            ended = false;
        });
    }

    protected enum InternalState {
        STOPPED, RUNNING, PAUSED, RELEASED;

        static Map<InternalState, List<InternalState>> transitions() {
            Map<InternalState, List<InternalState>> stateTransitions = new HashMap<>();
            // STOPPED can only go to RUNNING, and RELEASED has no way out.
            stateTransitions.put(STOPPED, List.of(RUNNING));
            stateTransitions.put(RUNNING, List.of(PAUSED, STOPPED, RELEASED));
            stateTransitions.put(PAUSED, List.of(RUNNING, STOPPED, RELEASED));
            stateTransitions.put(RELEASED, List.of());
            return stateTransitions;
        }
    }
}
