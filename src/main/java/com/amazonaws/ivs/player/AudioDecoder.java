/*
 * Decodes compressed audio samples with a MediaCodec and hands the decoded 16-bit PCM to a
 * downstream filter as DecodedAudioBuffer objects carrying timing in a FrameInfo. Each output
 * buffer the codec reports is either released straight back to the codec or copied into a direct
 * ByteBuffer and passed on. Copies come from a recycled pool when one is large enough. release()
 * marks the decoder RELEASED first, and only then can releaseInternal tear down the codec and quit
 * the handler's looper.
 */
package com.amazonaws.ivs.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;

class AudioDecoder extends Decoder implements Filter<Pullable<MediaSample>, DecodedAudioBuffer> {
    /**
     * Pool of direct ByteBuffers for reuse as copy targets; buffers are taken here on the output
     * callback and added back by tasks posted to the handler.
     */
    private final ArrayDeque<ByteBuffer> audioBuffers = new ArrayDeque<>();
    private Filter<DecodedAudioBuffer, ?> outputFilter;

    AudioDecoder(Listener listener) {
        super(listener,
                MediaSample.TrackID.AUDIO,
                "MediaSink.audio",
                Process.THREAD_PRIORITY_AUDIO);
    }

    private static final String TAG = "AudioDecoder";

    @Override
    public void receive(Pullable<MediaSample> samples) {
        // Only stores the sample source for the base class; nothing is pulled here.
        upstream = samples;
    }

    /**
     * Builds the FrameInfo for one decoded buffer, deriving its duration from the byte count, the
     * channel count and the sample rate in decoderFormat.
     */
    private DecodedAudioBuffer getDecodedAudioBuffer(
            int index, MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer) {
        long sampleRate = decoderFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Just in case someone's audio file has an invalid sample rate,
        // make sure we don't divide by zero.
        if (sampleRate <= 0) {
            Log.e(TAG,
                    "Invalid sample rate: " + sampleRate + ", using default of 44100");
            sampleRate = 44100;
        }

        // Frames are bytes divided by (2 bytes times channels), for example 4096 bytes of stereo
        // gives 4096 / 4 = 1024 frames; at 48000 Hz that is 1024 * 1_000_000 / 48000 = 21333 µs
        // after integer division.
        long bufferSampleCount =
                bufferInfo.size / (2 /* bytes per s16 sample */ * (long) decoderFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));

        long bufferDurationUs = bufferSampleCount * 1_000_000L / sampleRate;
        // A buffer smaller than one frame, such as an empty end-of-stream buffer, gives zero
        // frames and so a zero duration.
        if (bufferDurationUs == 0) {
            Log.w(TAG, "buffer duration is 0?");
        }

        FrameInfo info = new FrameInfo(
                bufferInfo.presentationTimeUs,
                bufferDurationUs,
                (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0);
        // The constructor's callback does nothing once the decoder is RELEASED, and otherwise
        // posts the copy buffer back into the pool on the handler thread.
        return new DecodedAudioBuffer(buffer, bufferInfo.size, info, index,
                () -> {
                    if (getCurrentState() == InternalState.RELEASED) {
                        return;
                    }
                    handler.post(() -> audioBuffers.add(buffer));
                });
    }

    /**
     * Runs only after release() has already moved the state to RELEASED, so a stray call cannot
     * tear down a live codec.
     */
    private void releaseInternal() {
        if (this.getCurrentState() != InternalState.RELEASED) {
            return;
        }

        Log.i(TAG, "Releasing Audio Codec");

        clearBufferQueue();

        // stop and release are in separate try blocks so a failure in stop still lets the codec be
        // released.
        try {
            decoder.stop();
        } catch (Exception e) {
            Log.e(TAG, "Caught error stopping decoder: " + e);
        }

        try {
            decoder.release();
        } catch (Exception e) {
            Log.e(TAG, "Caught error releasing decoder: " + e);
        }

        // The handler runs posted tasks in order, so waiting for this countdown makes sure every
        // task queued before it has run before the looper is quit.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(latch::countDown);
        try {
            latch.await();
        } catch (Exception ignored) {
        }

        handler.getLooper().quit();
        Log.i(TAG, "Done releasing Audio Codec");
    }

    @Override
    protected void configure() {
        try {
            // Passes no output surface, because decoded audio is read back from the codec's
            // buffers. The listener is told about the format between the CONFIGURED and FLUSHED
            // transitions.
            decoder.configure(decoderFormat, null, mediaCrypto, 0);
            changeState(InternalState.CONFIGURED);
            if (null != listener) {
                listener.onInputFormatChanged(trackId, this, decoderFormat);
            }
            changeState(InternalState.FLUSHED);
        } catch (MediaCodec.CodecException ce) {
            onError(decoder, ce);
        } catch (IllegalStateException ex) {
            onError(new DecoderException(
                    new IllegalStateException("MediaCodec state out of sync with decoder (configure)",
                            ex),
                    false,
                    -1));
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo bufferInfo) {
        Decoder.InternalState currentState = getCurrentState();
        // Outside RUNNING or PAUSED, nothing is delivered. The index is returned to the codec only
        // if its timestamp is still expected, and stale indexes are left alone.
        if (currentState != InternalState.RUNNING && currentState != InternalState.PAUSED) {
            Log.e(TAG, "Not running, releasing buffer");
            try {
                if (isExpected(bufferInfo.presentationTimeUs)) {
                    removeExpected(bufferInfo.presentationTimeUs);
                    codec.releaseOutputBuffer(index, false);
                }
            } catch (MediaCodec.CodecException ce) {
                onError(decoder, ce);
            } catch (IllegalStateException ex) {
                // The decoder is in a bad state and not in Executing state.
            }
            return;
        }

        boolean isEos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0;
        if (isEos) {
            Log.d(TAG, "onOutputBufferAvailable EOS");
            // An expected end-of-stream buffer during a pending reconfiguration is consumed here
            // and not delivered, and then the reconfiguration runs.
            if (awaitingReconfigure
                    && isExpected(bufferInfo.presentationTimeUs)) {
                try {
                    removeExpected(bufferInfo.presentationTimeUs);
                    codec.releaseOutputBuffer(index, false);
                } catch (MediaCodec.CodecException ce) {
                    onError(decoder, ce);
                    return;
                } catch (IllegalStateException ex) {
                    // Asynchronous, just in case it shook off the lag of the flush
                    Log.w(TAG, "Attempted to release a discarded index after flush");
                }

                handleReconfiguration();
                return;
            }
        }

        // For example, with currentPlayhead at 2_000_000 µs, an expected buffer at 1_980_000 µs is
        // dropped because it is behind the playhead; an end-of-stream buffer is always kept.
        boolean renderBuffer =
                // Expected index + playhead not far behind
                (bufferInfo.presentationTimeUs >= currentPlayhead &&
                        isExpected(bufferInfo.presentationTimeUs))
                        // or EOS
                        || isEos;

        ByteBuffer buffer = null;
        try {
            buffer = decoder.getOutputBuffer(index);
        } catch (MediaCodec.CodecException ce) {
            onError(decoder, ce);
            return;
        } catch (IllegalStateException ex) {
            // If the acquired index is out of date somehow
            // It IS possible to acquire a stale index immediately after a flush
            // Because codec.flush is asynchronous
            Log.w(TAG, "Attempted to get a buffer for a stale index");
            return;
        }

        // Dropped buffers are also removed from the expected set, so the callback at 209 will not
        // release the same index again.
        if (buffer == null || !renderBuffer) {
            // Attempt to maintain decoder buffer queue
            try {
                removeExpected(bufferInfo.presentationTimeUs);
                codec.releaseOutputBuffer(index, false);
            } catch (MediaCodec.CodecException ce) {
                onError(decoder, ce);
            } catch (IllegalStateException ex) {
                // Asynchronous, just in case it shook off the lag of the flush
                Log.w(TAG, "Attempted to release a discarded index after flush");
            }
            return;
        }

        // Copy the buffer
        ByteBuffer scratchBuffer;
        if (!audioBuffers.isEmpty()) {
            scratchBuffer = audioBuffers.remove();
            scratchBuffer.rewind();
        } else {
            // No allocated buffers available for scratch buffer
            scratchBuffer = null;
        }
        // A pooled buffer is reused only if it can hold bufferInfo.size bytes; otherwise a new
        // direct buffer of exactly that size is allocated.
        if (scratchBuffer == null
                || scratchBuffer.capacity() < bufferInfo.size) {
            scratchBuffer = ByteBuffer.allocateDirect(bufferInfo.size);
        }
        // The codec buffer is rewound before the copy, and the copy is rewound after it, so the
        // consumer reads from offset zero. The valid length travels as bufferInfo.size because a
        // reused buffer may be larger.
        buffer.rewind();
        scratchBuffer.put(buffer);
        scratchBuffer.rewind();

        // Create a Buffer type that the Audio Renderer is expecting
        DecodedAudioBuffer audioBuffer = getDecodedAudioBuffer(index, bufferInfo, scratchBuffer);
        // The codec index is released only while its timestamp is still expected, so an index
        // already dropped or invalidated by a flush is not released twice.
        audioBuffer.releaseCallback = () -> {
            // Release the index only if it is considered live
            if (!isExpected(bufferInfo.presentationTimeUs)) {
                return;
            }
            try {
                codec.releaseOutputBuffer(index, false);
            } catch (MediaCodec.CodecException ce) {
                onError(decoder, ce);
            } catch (IllegalStateException ex) {
                // Asynchronous, just in case it shook off the lag of the flush
                Log.w(TAG, "Attempted to release a discarded index after flush");
            }

            removeExpected(bufferInfo.presentationTimeUs);
        };
        // Taking the maximum keeps the playhead from moving backward when buffers arrive out of
        // order.
        currentPlayhead = Math.max(bufferInfo.presentationTimeUs, currentPlayhead);

        if (outputFilter != null) {
            outputFilter.receive(audioBuffer);
        } else {
            // With no consumer attached, the buffer is released at once so the codec index does
            // not stay held.
            audioBuffer.release();
        }
    }

    @Override
    public void processException(Exception exception) {
        if (outputFilter != null) {
            outputFilter.processException(exception);
        }
    }

    @Override
    public void release(Handler handler) {
        // changeState succeeds only once, so repeated calls do not tear down twice. Teardown runs
        // on the given handler, or inline on the caller when the handler is null.
        if (changeState(InternalState.RELEASED)) {
            if (handler != null) {
                handler.post(this::releaseInternal);
            } else {
                releaseInternal();
            }
        } else {
            Log.d(TAG, "Release failed - decoder already in RELEASED state");
        }
    }

    @Override
    public void setOutput(Filter<DecodedAudioBuffer, ?> filter) {
        outputFilter = filter;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
