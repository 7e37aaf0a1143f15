/*
 * Decodes video samples with MediaCodec inside a filter pipeline. setOutput takes the render
 * surface from the downstream filter, and configure() passes that surface to the codec. Each
 * decoded output buffer is wrapped in a DecodedImageBuffer whose render and release callbacks
 * decide whether the codec draws it. A sync source moves actualPlayheadUs, and frames before
 * currentPlayhead or too far behind the sync time are dropped. Release moves the state to RELEASED
 * once, then stops and releases the codec, optionally on a given handler's thread.
 */
package com.amazonaws.ivs.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import java.nio.ByteBuffer;

class VideoDecoder extends Decoder implements VideoFilter<Pullable<MediaSample>, DecodedImageBuffer>, SyncObserver {

    private static final String TAG = "VideoDecoder";

    private Surface outputSurface;
    private VideoFilter<DecodedImageBuffer, ?> outputFilter;
    private VideoDecoderConfig config;
    private long actualPlayheadUs  = 0;
    /**
     * Frames older than the sync time by this much or more are not rendered.
     */
    private final long playheadToleranceUs; // 100ms

    @Override
    public void receive(Pullable<MediaSample> upstream) {
        this.upstream = upstream;
    }

    static class VideoDecoderConfig {
        MediaCodecInfo.CodecCapabilities codecCapabilities = null;
        MediaCodecInfo.VideoCapabilities videoCapabilities = null;
        final boolean supportsAdaptivePlayback;
        final int maxWidth;
        final int maxHeight;

        private static final int WIDTH_1080P = 1920;
        private static final int HEIGHT_1080P = 1080;
        private static final int WIDTH_2160P = 3840;
        private static final int HEIGHT_2160P = 2160;

        /**
         * Reads codec capabilities for the MIME type and derives adaptive-playback support plus
         * maximum decode dimensions.
         */
        VideoDecoderConfig(final MediaCodec decoder, final String mime) {
            try {
                codecCapabilities = decoder.getCodecInfo().getCapabilitiesForType(mime);
                videoCapabilities = codecCapabilities.getVideoCapabilities();
            } catch (IllegalArgumentException e) {
                codecCapabilities = null;
                Logging.e("Failed to get codec capabilities", e);
            }

            // Starts at 1080p and upgrades to 2160p only if the decoder supports a height of 2160
            // at width 3840.
            int defaultWidth = WIDTH_1080P;
            int defaultHeight = HEIGHT_1080P;

            if (codecCapabilities != null) {
                supportsAdaptivePlayback = codecCapabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);

                try {
                    final Range<Integer> heights = videoCapabilities.getSupportedHeightsFor(WIDTH_2160P);
                    if (heights.contains(HEIGHT_2160P)) {
                        defaultWidth = WIDTH_2160P;
                        defaultHeight = HEIGHT_2160P;
                    }
                } catch (IllegalArgumentException e) {
                    // Just be quiet here, would error only on non avc decoders
                }
            } else {
                supportsAdaptivePlayback = false;
            }
            // The factory's per-decoder limit overrides any 2160p upgrade and caps the size at
            // 1080p.
            if (MediaCodecFactory.limitMaxDecodeSize(decoder.getName())) {
                maxWidth = WIDTH_1080P;
                maxHeight = HEIGHT_1080P;
            } else {
                maxWidth = defaultWidth;
                maxHeight = defaultHeight;
            }
        }

        /**
         * Fixed 1080p limits with no adaptive playback, built without querying a codec.
         */
        private VideoDecoderConfig() {
            supportsAdaptivePlayback = false;
            maxWidth = WIDTH_1080P;
            maxHeight = HEIGHT_1080P;
        }
    }

    VideoDecoder(Listener listener) {
        super(listener, MediaSample.TrackID.VIDEO, "MediaSink.video", Process.THREAD_PRIORITY_VIDEO);
        playheadToleranceUs = 100_000;
    }

    @Override
    public void setOutputSurface(Surface surface) {
        outputSurface = surface;
    }

    @Override
    public Surface getInputSurface() {
        return null;
    }

    @Override
    protected boolean shouldReconfigureForFormat(String prevMime, String currMime) {
        // For example, adaptive playback with an unchanged MIME gives false and needs no
        // reconfigure. A MIME change, or no adaptive support, always reconfigures.
        return !config.supportsAdaptivePlayback || !currMime.equals(prevMime);
    }

    @Override
    protected String hashMediaFormat(MediaFormat mediaFormat) {
        // The key joins size, MIME and the hashes of the codec-specific buffers, so equal sizes
        // with different csd data give different keys.
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        String type = mediaFormat.getString(MediaFormat.KEY_MIME);
        ByteBuffer csd0 = mediaFormat.getByteBuffer("csd-0");
        ByteBuffer csd1 = mediaFormat.getByteBuffer("csd-1");

        StringBuilder format = new StringBuilder();
        format.append(",").append(width).append(",").append(height).append(",").append(type);
        if (csd0 != null) format.append(",").append(csd0.hashCode());
        if (csd1 != null) format.append(",").append(csd1.hashCode());

        return format.toString();
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void configure() {
        config = new VideoDecoderConfig(decoder, decoderFormat.getString(MediaFormat.KEY_MIME));
        // Maximum dimensions are set only for adaptive decoders, so resolution switches up to that
        // size avoid a reconfigure.
        if (config.supportsAdaptivePlayback) {
            decoderFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, config.maxWidth);
            decoderFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, config.maxHeight);
        }
        try {
            // On success the state goes to CONFIGURED, the listener sees the format, and then the
            // state moves to FLUSHED.
            decoder.configure(decoderFormat, outputSurface, mediaCrypto, 0);
            changeState(InternalState.CONFIGURED);
            final Listener listener = this.listener;
            if (listener != null) {
                listener.onInputFormatChanged(trackId, this, decoderFormat);
            }
            changeState(InternalState.FLUSHED);
        } catch (MediaCodec.CodecException e) {
            onError(decoder, e);
        } catch (IllegalStateException e) {
            IllegalStateException retainedException = new IllegalStateException("MediaCodec state out of sync with decoder (start)", e);
            onError(new DecoderException(retainedException, false, -1));
        }
    }

    void initialize(final MediaFormat mediaFormat) {
        super.initialize(mediaFormat, false);
    }

    @Override
    public void seekTo(long playheadUs) {
        super.seekTo(playheadUs);
        // Resets the sync time to the seek target, so frames after the seek are not dropped as
        // stale.
        actualPlayheadUs = playheadUs;
    }

    @Override
    public void release(final Handler handler) {
        endOfStream();
        boolean stateChanged = changeState(InternalState.RELEASED);
        // Only the call that actually moves the state to RELEASED tears down the codec; with a
        // handler, teardown runs on its thread.
        if (stateChanged) {
            if (handler != null) {
                handler.post(() -> {
                    releaseInternal();
                });
            } else {
                releaseInternal();
            }
        }
    }

    private void releaseInternal() {
        // Rechecked because a posted task may run after the state changed. Stop errors are only
        // logged, so release is still attempted.
        if (getCurrentState() == InternalState.RELEASED) {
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

            // Quits the looper of the inherited handler field, not the one passed to release.
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public void onTargetTimeChanged(SyncSource source, long playheadUs) {
        actualPlayheadUs = playheadUs;
    }

    /**
     * Renders only in RUNNING or PAUSED, at or after currentPlayhead, when still expected, and
     * within tolerance of the sync time. With sync 5_000_000 µs, a frame at 4_950_000 is 50_000
     * behind and renders, while 4_850_000 is 150_000 behind and is dropped.
     */
    private boolean shouldRenderFrame(final MediaCodec.BufferInfo bufferInfo) {
        final InternalState state = getCurrentState();
        if (state == InternalState.RUNNING || state == InternalState.PAUSED) {
            final long bufferPresentationTimeUs = bufferInfo.presentationTimeUs;
            return bufferPresentationTimeUs >= currentPlayhead && actualPlayheadUs - bufferPresentationTimeUs < playheadToleranceUs && isExpected(bufferPresentationTimeUs);
        }
        return false;
    }

    @Override
    public void onOutputBufferAvailable(final MediaCodec decoder, int outputBufferId, final MediaCodec.BufferInfo bufferInfo) {
        final boolean isEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0;
        // The decision is made once on arrival and captured by the render callback.
        final boolean shouldRender = shouldRenderFrame(bufferInfo);

        // An end-of-stream buffer that arrives while a reconfigure is pending triggers the
        // reconfigure and is not passed downstream.
        if (isEOS && awaitingReconfigure) {
            handleReconfiguration();
            return;
        }

        FrameInfo frameInfo = new FrameInfo(
                bufferInfo.presentationTimeUs,
                0,
                isEOS);

        DecodedImageBuffer framebuffer = new DecodedImageBuffer(frameInfo, outputBufferId);

        // An unrendered, still-expected buffer is returned to the codec without drawing. The
        // timestamp is always removed from the expected set.
        framebuffer.releaseCallback = () -> {
            if (!framebuffer.rendered && isExpected(bufferInfo.presentationTimeUs)) {
                try {
                    decoder.releaseOutputBuffer(outputBufferId, false);
                } catch (MediaCodec.CodecException e) {
                    onError(decoder, e);
                } catch (IllegalStateException ignored) {
                    // Occurs when release is called between isExpected and here
                }
                final Listener listener = this.listener;
                if (listener != null) {
                    listener.onFrameRendered(trackId, this, bufferInfo.presentationTimeUs, false, isEOS);
                }
            }
            removeExpected(bufferInfo.presentationTimeUs);
        };

        // Records whether rendering was chosen, then draws at the presentation time in
        // nanoseconds, for example 4_950_000 µs becomes 4_950_000_000 ns. Returns true only when
        // it released the buffer for display.
        framebuffer.render = () -> {
            framebuffer.rendered = shouldRender;
            if (shouldRender && isExpected(bufferInfo.presentationTimeUs)) {
                try {
                    final Listener listener = this.listener;
                    if (listener != null) {
                        listener.onFrameRendered(trackId, this, bufferInfo.presentationTimeUs, false, isEOS);
                    }
                    decoder.releaseOutputBuffer(outputBufferId, bufferInfo.presentationTimeUs * 1000);
                } catch (MediaCodec.CodecException e) {
                    onError(decoder, e);
                } catch (IllegalStateException ignored) {
                    Log.e(TAG, "IllegalStateException " + bufferInfo.presentationTimeUs);
                }
                return true;
            } else {
                return false;
            }
        };

        // Only renderable or end-of-stream frames go downstream, and currentPlayhead only moves
        // forward through max. All other frames are released at once.
        if (outputFilter != null && (shouldRender || isEOS)) {
            currentPlayhead = Math.max(currentPlayhead, bufferInfo.presentationTimeUs);
            outputFilter.receive(framebuffer);
        } else {
            framebuffer.release();
        }

        // Fires for every buffer that reaches this point, whether or not it will render.
        final Listener listener = this.listener;
        if (listener != null) {
            listener.onFrameDecoded(trackId, this, bufferInfo.presentationTimeUs);
        }
    }

    @Override
    public void onSyncSourceConnected(SyncSource source) {

    }

    @Override
    public void onSyncSourceDisconnected(SyncSource source) {

    }

    @Override
    public void setOutput(Filter<DecodedImageBuffer, ?> filter) {
        // The cast requires a video filter, whose input surface becomes the codec's output
        // surface.
        outputFilter = (VideoFilter<DecodedImageBuffer, ?>) filter;
        setOutputSurface(outputFilter.getInputSurface());
    }
}
