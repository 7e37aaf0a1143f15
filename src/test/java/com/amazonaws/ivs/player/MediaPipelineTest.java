/*
 * Runs the decode and render pipeline against Robolectric's shadowed MediaCodec and AudioTrack,
 * with every byte the track is given landing in played. Decoders pull samples from a queue through
 * a supplier and work on their own handler threads, so the tests wait with await and idle rather
 * than stepping in sync. The clock records each target time it is told, and the listener records
 * format, render and decode events as short strings, so their exact order can be asserted.
 */
package com.amazonaws.ivs.player;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.media.*;
import android.os.Handler;
import android.view.Surface;
import java.io.ByteArrayOutputStream;
import java.nio.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPipelineTest {
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The sink hands out this surface, and the video codec records "s" only when it is configured
     * with it, which proves the decoder renders into the sink's input surface.
     */
    final Surface surface = new Surface(new SurfaceTexture(0));
    /**
     * Copy-on-write lists, because handler threads add to them while the test thread reads.
     */
    final List<Long> targets = new CopyOnWriteArrayList<>();
    final SyncSource clock = new SyncSource() {
        void notifyTargetTimeChanged(long us) { targets.add(us); super.notifyTargetTimeChanged(us); }
    };
    final List<String> heard = new CopyOnWriteArrayList<>();
    final Decoder.Listener listener = new Decoder.Listener() {
        public void onInputFormatChanged(MediaSample.TrackID t, Decoder d, MediaFormat f) { heard.add("f" + f.getInteger("width")); }
        public void onFrameRendered(MediaSample.TrackID t, Decoder d, long pts, boolean l, boolean e) { heard.add("r" + pts); }
        public void onFrameDecoded(MediaSample.TrackID t, Decoder d, long pts) { heard.add("d" + pts); }
    };

    /**
     * Terminal filter that keeps what it gets and gives each buffer straight back, releasing audio
     * and rendering images, so the decoder gets its codec output back and keeps going.
     */
    class Sink<T> implements VideoFilter<T, Object> {
        final List<T> got = new CopyOnWriteArrayList<>();
        public void receive(T t) {
            got.add(t);
            if (t instanceof DecodedAudioBuffer b) b.release();
            if (t instanceof DecodedImageBuffer b) b.render.getAsBoolean();
        }
        public void setOutput(Filter<Object, ?> f) {}
        public void release(Handler h) {}
        public void setOutputSurface(Surface s) {}
        public Surface getInputSurface() { return surface; }
    }

    /**
     * The buffer sizes fit the samples: 160-byte audio inputs widen to 320 bytes within 1024, and
     * 8-byte video samples fit in 64.
     */
    @Before
    public void setUp() {
        // Codecs: 8-bit PCM to 16-bit PCM; video bytes pass through.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(512, 1024,
                (in, out) -> { while (in.hasRemaining()) out.putShort((short) (((in.get() & 0xff) - 128) << 8)); }));
        ShadowMediaCodec.addDecoder("c2.test.avc", new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
            public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int i) { heard.add(s == surface ? "s" : "?"); }
        }));
        var level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = 8; // AVC high, level 5.2
        level.level = 0x10000;
        // Lists a codec under the name the video decoder was registered with, advertising
        // video/avc up to 1920 by 1080.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level}).setColorFormats(new int[] {0x7f420888}).build())
                .build());
        ShadowAudioTrack.addAudioDataListener((t, b, f) -> played.write(b, 0, b.length));
    }

    /**
     * 8 kHz mono at one byte per frame, so a 160-byte sample lasts 20 ms.
     */
    static MediaFormat pcm8() {
        var f = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        f.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_8BIT);
        return f;
    }

    /**
     * Timestamps step by 20 000 us, and only the last sample ends the stream; the audio codec
     * turns byte b into (b - 128) << 8, so sample 3 decodes to 768.
     */
    static ConcurrentLinkedQueue<MediaSample> samples(int n) {
        var q = new ConcurrentLinkedQueue<MediaSample>();
        for (int k = 0; k < n; k++) { // 20 ms of 8-bit PCM at 128 + k
            byte[] b = new byte[160];
            Arrays.fill(b, (byte) (128 + k));
            q.add(new MediaSample(ByteBuffer.wrap(b), k * 20_000L, k == n - 1 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0));
        }
        return q;
    }

    /**
     * Tries up to 500 rounds of 10 ms: the sleep lets the real handler threads run, and advancing
     * the clock lets delayed messages come due. Fails the test if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10)); // the loopers' clock is Robolectric's
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Messages on one handler run in order, so once this marker has run, every message posted
     * before it has run too.
     */
    static void idle(Handler handler) throws InterruptedException {
        boolean[] ran = {false};
        handler.post(() -> ran[0] = true);
        await(() -> ran[0]);
    }

    @Test
    public void audioPlaysThroughToTheAudioTrackAndReleasesOnce() throws Exception {
        var renderer = new AudioRendererFilter();
        renderer.setSyncSource(clock);
        renderer.configure(pcm8());
        renderer.play();
        // Waits until configure and play have been handled before any audio arrives.
        idle(renderer.handler);
        var decoder = new AudioDecoder(null);
        decoder.receive(samples(12)::poll);
        decoder.setOutput(renderer);
        decoder.initialize(pcm8(), false);
        decoder.seekTo(0);

        // Twelve 160-byte samples widen to twelve 320-byte chunks of 16-bit PCM.
        await(() -> played.size() == 12 * 320);
        ByteBuffer pcm = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Offset k * 320 + 318 is the last little-endian short of chunk k and must equal k << 8,
        // so each chunk arrived whole and in order.
        for (int k = 0; k < 12; k++) assertEquals(k << 8, pcm.getShort(k * 320 + 318));
        decoder.release(null);
        decoder.release(renderer.handler); // a second teardown would block that thread
        idle(renderer.handler);
        assertFalse(decoder.changeState(Decoder.InternalState.RUNNING)); // RELEASED is final
    }

    @Test
    public void decodedBuffersAreTimedAndDroppedOnesReturnTheirIndex() throws Exception {
        var decoder = new AudioDecoder(null);
        var sink = new Sink<DecodedAudioBuffer>();
        decoder.setOutput(sink);
        decoder.receive(samples(15)::poll);
        decoder.initialize(pcm8(), false);
        decoder.seekTo(200_000); // a dropped output keeping its index would stall the codec

        // The seek drops samples before 200 000 us: of the fifteen stamped 0 to 280 000, the five
        // from 200 000 on reach the sink, each 160 frames (20 ms) long, and the last one ends the
        // stream.
        await(() -> sink.got.size() == 5);
        for (int i = 0; i < 5; i++) {
            var info = sink.got.get(i).info;
            assertEquals(200_000 + i * 20_000L, info.presentationTimeUs);
            assertEquals(20_000, info.durationUs);
            assertEquals(i == 4, info.isEndOfStream);
        }
        var queue = samples(15);
        decoder = new AudioDecoder(null); // no output filter: released at once
        decoder.receive(queue::poll);
        decoder.initialize(pcm8(), false);
        decoder.seekTo(0);
        // The queue empties only if the decoder keeps getting its input buffers back.
        await(queue::isEmpty);
    }

    @Test
    public void rendererPlaysSilenceAndEndsTheStreamOnce() throws Exception {
        var renderer = new AudioRendererFilter();
        var out = new Sink<FrameInfo>();
        renderer.setOutput(out);
        renderer.setSyncSource(clock);
        renderer.configure(pcm8());
        renderer.play();
        idle(renderer.handler);

        // An empty end-of-stream buffer at 40 ms makes the renderer write 1024 zero bytes of
        // silence and sets the first target time.
        renderer.receive(new DecodedAudioBuffer(ByteBuffer.allocate(0), 0, new FrameInfo(40_000, 0, true), 0, null));
        assertArrayEquals(new byte[1024], played.toByteArray());
        renderer.onPeriodicNotification(null); // 512 frames (64 ms) rendered from 40 ms
        renderer.onMarkerReached(null);
        renderer.onMarkerReached(null);
        renderer.onPeriodicNotification(null);
        // Five calls yield only three target times: 40 000, then 40 000 plus the 64 000 rendered,
        // then Long.MAX_VALUE. The repeated marker and notification add none, and a single
        // end-of-stream frame is passed on.
        assertEquals(List.of(40_000L, 104_000L, Long.MAX_VALUE), targets);
        assertEquals(3, out.got.size());
        assertTrue(out.got.get(1).isEndOfStream);
        assertEquals(104_000, out.got.get(2).presentationTimeUs);
    }

    @Test
    public void volumeBeforeTheRendererExistsAndSeekWithoutSyncSourceKeepPlaying() throws Exception {
        var renderer = new AudioRendererFilter();
        renderer.setVolume(0.5f); // before the handler thread has made the renderer and its track
        renderer.configure(pcm8());
        renderer.play();
        renderer.seekTo(0);
        idle(renderer.handler);
        renderer.receive(new DecodedAudioBuffer(ByteBuffer.allocate(0), 0, new FrameInfo(0, 0, false), 0, null));
        // The silence still reaches the track, so neither the early volume nor a seek without a
        // sync source stopped playback.
        assertEquals(1024, played.size());
    }

    @Test
    public void videoHandsOnWorthyFramesAndReconfiguresOnNewFormat() throws Exception {
        var decoder = new VideoDecoder(listener);
        var sink = new Sink<DecodedImageBuffer>();
        decoder.setOutput(sink);
        clock.addObserver(decoder);
        var q = new ConcurrentLinkedQueue<MediaSample>();
        decoder.receive(q::poll);
        decoder.initialize(MediaFormat.createVideoFormat("video/avc", 1280, 720));
        decoder.seekTo(0);
        clock.notifyTargetTimeChanged(150_000); // frames 100 ms behind it are not worth rendering
        for (long pts = 0; pts < 120_000; pts += 33_000) q.add(new MediaSample(ByteBuffer.allocate(8), pts, 0));
        // Frames at 0, 33 000, 66 000 and 99 000 us are all decoded and reported, but only 66 000
        // and 99 000, which are within 100 ms of the 150 000 target, reach the sink.
        await(() -> heard.contains("d99000"));

        // Not adaptive: a new size drains the codec, then reconfigures it.
        decoder.initialize(MediaFormat.createVideoFormat("video/avc", 640, 360));
        // Waits for the drain and reconfigure, seen as a second "s" and "f640", before the next
        // sample is queued.
        idle(decoder.handler);
        q.add(new MediaSample(ByteBuffer.allocate(8), 132_000, 0));
        await(() -> heard.contains("d132000"));
        assertEquals(List.of("s", "f1280", "r0", "d0", "r33000", "d33000", "r66000", "d66000", "r99000",
                "d99000", "s", "f640", "r132000", "d132000"), heard);
        assertEquals(List.of(66_000L, 99_000L, 132_000L), sink.got.stream().map(f -> f.info.presentationTimeUs).toList());
        decoder.release(null);
    }
}
