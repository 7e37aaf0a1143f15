package com.amazonaws.ivs.player;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the MediaCodec decoders. The codec's callbacks and all work on its input side run on the
 * decoder's own handler thread. When the codec offers an input buffer, the next sample is pulled
 * from upstream (retried shortly while none is ready), queued, and its pts is remembered as
 * expected; subclasses deliver or give back outputs by those pts. A format change that needs a
 * reconfigure first drains the codec with an end-of-stream input, and the subclass calls
 * handleReconfiguration() when that end-of-stream comes out.
 */
abstract class Decoder extends MediaCodec.Callback {
    private static final long PULL_RETRY_MS = 5;

    enum InternalState {
        CREATED, CONFIGURED, FLUSHED, RUNNING, PAUSED, RELEASED;

        static Map<InternalState, List<InternalState>> transitions() {
            Map<InternalState, List<InternalState>> t = new HashMap<>();
            t.put(CREATED, List.of(CONFIGURED, RELEASED));
            t.put(CONFIGURED, List.of(FLUSHED, RELEASED));
            t.put(FLUSHED, List.of(RUNNING, CONFIGURED, RELEASED));
            t.put(RUNNING, List.of(PAUSED, FLUSHED, CONFIGURED, RELEASED));
            t.put(PAUSED, List.of(RUNNING, FLUSHED, CONFIGURED, RELEASED));
            t.put(RELEASED, List.of());
            return t;
        }
    }

    interface Listener {
        void onInputFormatChanged(MediaSample.TrackID trackId, Decoder decoder, MediaFormat format);

        void onFrameRendered(MediaSample.TrackID trackId, Decoder decoder, long presentationTimeUs,
                             boolean late, boolean isEndOfStream);

        void onFrameDecoded(MediaSample.TrackID trackId, Decoder decoder, long presentationTimeUs);
    }

    final Listener listener;
    final MediaSample.TrackID trackId;
    final Handler handler;
    Pullable<MediaSample> upstream;
    MediaFormat decoderFormat;
    MediaCodec decoder;
    MediaCrypto mediaCrypto;
    volatile long currentPlayhead = 0;
    volatile boolean awaitingReconfigure = false;

    private final Fsm<InternalState> state = new Fsm<>(InternalState.transitions(), InternalState.CREATED);
    // Pts of queued input whose output is still wanted; a pts may be queued more than once.
    private final List<Long> expected = new ArrayList<>();
    // The rest is touched on the handler thread only.
    private final ArrayDeque<Integer> freeInputs = new ArrayDeque<>();
    private final Runnable feedTask = this::feed;
    private MediaFormat pendingFormat;
    private boolean endRequested = false;
    private boolean inputEnded = false;
    private long lastQueuedPts = 0;

    Decoder(Listener listener, MediaSample.TrackID trackId, String threadName, int threadPriority) {
        this.listener = listener;
        this.trackId = trackId;
        HandlerThread thread = new HandlerThread(threadName, threadPriority);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    InternalState getCurrentState() {
        return state.getCurrentState();
    }

    boolean changeState(InternalState next) {
        return state.changeState(next);
    }

    boolean isExpected(long presentationTimeUs) {
        synchronized (expected) {
            return expected.contains(presentationTimeUs);
        }
    }

    void removeExpected(long presentationTimeUs) {
        synchronized (expected) {
            expected.remove(Long.valueOf(presentationTimeUs));
        }
    }

    /**
     * Forgets every queued pts, so outputs still in flight are no longer given back to the codec.
     */
    void clearBufferQueue() {
        synchronized (expected) {
            expected.clear();
        }
    }

    /**
     * The first call creates and configures the codec. Later calls with a format that hashes
     * differently adopt it directly when shouldReconfigureForFormat says no; otherwise a started
     * codec is drained first, unless discardQueued asks to drop what it still holds.
     */
    void initialize(MediaFormat mediaFormat, boolean discardQueued) {
        handler.post(() -> {
            InternalState current = getCurrentState();
            if (current == InternalState.RELEASED) {
                return;
            }
            if (decoder == null) {
                decoderFormat = mediaFormat;
                try {
                    decoder = createCodec(mediaFormat);
                } catch (IOException | IllegalArgumentException e) {
                    onError(new DecoderException(e, false, -1));
                    return;
                }
                decoder.setCallback(this, handler);
                configure();
                return;
            }
            if (hashMediaFormat(mediaFormat).equals(hashMediaFormat(decoderFormat))) {
                return;
            }
            if (!shouldReconfigureForFormat(decoderFormat.getString(MediaFormat.KEY_MIME),
                    mediaFormat.getString(MediaFormat.KEY_MIME))) {
                decoderFormat = mediaFormat;
                if (listener != null) {
                    listener.onInputFormatChanged(trackId, this, decoderFormat);
                }
                return;
            }
            pendingFormat = mediaFormat;
            if (discardQueued || (current != InternalState.RUNNING && current != InternalState.PAUSED)) {
                handleReconfiguration();
            } else {
                awaitingReconfigure = true;
                endRequested = true;
                feed();
            }
        });
    }

    /**
     * Drops everything in flight, moves the playhead and (re)starts the codec from there.
     */
    public void seekTo(long playheadUs) {
        handler.post(() -> {
            currentPlayhead = playheadUs;
            if (awaitingReconfigure) {
                handleReconfiguration();
                return;
            }
            InternalState current = getCurrentState();
            try {
                if (current == InternalState.RUNNING || current == InternalState.PAUSED) {
                    decoder.flush();
                    changeState(InternalState.FLUSHED);
                }
                resetInput();
                start();
            } catch (MediaCodec.CodecException e) {
                onError(decoder, e);
            } catch (IllegalStateException e) {
                onError(new DecoderException(e, false, -1));
            }
        });
    }

    /**
     * Queues an end-of-stream input once a codec input buffer is free.
     */
    void endOfStream() {
        handler.post(() -> {
            endRequested = true;
            feed();
        });
    }

    /**
     * Runs when the drain's end-of-stream came out (or at once when nothing needs draining): the
     * codec is stopped, replaced if the MIME type changed, configured with the new format and
     * started again if it was running.
     */
    void handleReconfiguration() {
        awaitingReconfigure = false;
        InternalState current = getCurrentState();
        boolean started = current == InternalState.RUNNING || current == InternalState.PAUSED;
        MediaFormat next = pendingFormat;
        pendingFormat = null;
        try {
            decoder.stop();
            if (!String.valueOf(next.getString(MediaFormat.KEY_MIME))
                    .equals(decoderFormat.getString(MediaFormat.KEY_MIME))) {
                decoder.release();
                decoder = createCodec(next);
                decoder.setCallback(this, handler);
            }
        } catch (MediaCodec.CodecException e) {
            onError(decoder, e);
            return;
        } catch (IOException | IllegalStateException e) {
            onError(new DecoderException(e, false, -1));
            return;
        }
        resetInput();
        decoderFormat = next;
        configure();
        if (started) {
            try {
                start();
            } catch (IllegalStateException e) {
                onError(new DecoderException(e, false, -1));
            }
        }
    }

    protected boolean shouldReconfigureForFormat(String prevMime, String currMime) {
        return true;
    }

    /**
     * Formats with equal hashes need no reconfigure.
     */
    protected String hashMediaFormat(MediaFormat mediaFormat) {
        return mediaFormat.getString(MediaFormat.KEY_MIME)
                + "," + mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 0)
                + "," + mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 0);
    }

    /**
     * Configures the codec with decoderFormat and moves through CONFIGURED to FLUSHED.
     */
    protected abstract void configure();

    protected abstract String tag();

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        if (!freeInputs.contains(index)) {
            freeInputs.add(index);
        }
        feed();
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        onError(new DecoderException(e, e.isRecoverable() || e.isTransient(), e.getErrorCode()));
    }

    /**
     * Logs the error and passes it down the pipeline.
     */
    void onError(DecoderException exception) {
        Logging.e(tag() + ": decoder error", exception);
        if (this instanceof Filter) {
            ((Filter<?, ?>) this).processException(exception);
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        // Outputs are timed from the input format, so nothing changes here.
    }

    private void start() {
        if (changeState(InternalState.RUNNING)) {
            decoder.start();
        }
    }

    private void resetInput() {
        clearBufferQueue();
        freeInputs.clear();
        endRequested = false;
        inputEnded = false;
    }

    /**
     * Fills free input buffers while the codec runs: with the requested end of stream, else with
     * pulled samples, polling upstream again shortly when it has none.
     */
    private void feed() {
        handler.removeCallbacks(feedTask);
        while (!freeInputs.isEmpty() && !inputEnded) {
            InternalState current = getCurrentState();
            if (current != InternalState.RUNNING && current != InternalState.PAUSED) {
                return;
            }
            MediaSample sample = null;
            if (!endRequested) {
                sample = upstream == null ? null : upstream.pull();
                if (sample == null) {
                    handler.postDelayed(feedTask, PULL_RETRY_MS);
                    return;
                }
            }
            int index = freeInputs.peek();
            long pts = sample == null ? lastQueuedPts : sample.presentationTimeUs;
            int flags = sample == null ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : sample.flags;
            int size = 0;
            try {
                if (sample != null) {
                    ByteBuffer input = decoder.getInputBuffer(index);
                    input.clear();
                    size = sample.buffer.remaining();
                    input.put(sample.buffer.duplicate());
                }
                synchronized (expected) {
                    expected.add(pts);
                }
                decoder.queueInputBuffer(index, 0, size, pts, flags);
            } catch (MediaCodec.CodecException e) {
                onError(decoder, e);
                return;
            } catch (IllegalStateException e) {
                onError(new DecoderException(e, false, -1));
                return;
            }
            freeInputs.poll();
            lastQueuedPts = pts;
            inputEnded = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            endRequested = endRequested && !inputEnded;
        }
    }

    private static MediaCodec createCodec(MediaFormat format) throws IOException {
        String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format);
        return name != null
                ? MediaCodec.createByCodecName(name)
                : MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
    }
}
