package com.amazonaws.ivs.player;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Does the player core's part: makes 8-bit PCM samples, decodes them to 16-bit through AudioDecoder
 * (a converter registered as Robolectric's MediaCodec) and plays them through AudioRendererFilter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerExample {
    @Test
    public void play() throws Exception {
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(512, 1024,
                (in, out) -> { while (in.hasRemaining()) out.putShort((short) (((in.get() & 0xff) - 128) << 8)); }));
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_8BIT);

        int count = 5;
        ConcurrentLinkedQueue<MediaSample> samples = new ConcurrentLinkedQueue<>();
        for (int s = 0; s < count; s++) {
            byte[] pcm = new byte[160]; // 20 ms at 8 kHz
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * 400 * (s * 160 + i) / 8000.0));
            }
            samples.add(new MediaSample(ByteBuffer.wrap(pcm), s * 20_000L,
                    s == count - 1 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0));
        }

        CountDownLatch written = new CountDownLatch(count);
        ShadowAudioTrack.addAudioDataListener((track, bytes, af) -> {
            ByteBuffer b = ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            System.out.println("AudioTrack got " + bytes.length + " bytes: " + b.getShort(0) + " " + b.getShort(2) + " " + b.getShort(4) + " ...");
            written.countDown();
        });

        AudioRendererFilter renderer = new AudioRendererFilter();
        SyncSource clock = new SyncSource();
        clock.addObserver(new SyncObserver() {
            public void onTargetTimeChanged(SyncSource s, long us) { System.out.println("target time " + us + " us"); }
            public void onSyncSourceConnected(SyncSource s) {}
            public void onSyncSourceDisconnected(SyncSource s) {}
        });
        renderer.setSyncSource(clock);
        renderer.setOutput(new Filter<FrameInfo, Object>() {
            public void receive(FrameInfo info) {
                System.out.println("renderer reports pts=" + info.presentationTimeUs + " dur=" + info.durationUs + " eos=" + info.isEndOfStream);
            }
            public void setOutput(Filter<Object, ?> f) {}
            public void release(android.os.Handler h) {}
        });
        renderer.configure(format);
        renderer.play();
        CountDownLatch playing = new CountDownLatch(1);
        renderer.handler.post(playing::countDown);
        System.out.println("renderer playing: " + playing.await(10, TimeUnit.SECONDS));

        AudioDecoder decoder = new AudioDecoder(null);
        decoder.receive(samples::poll);
        decoder.setOutput(renderer);
        decoder.initialize(format, false);
        decoder.seekTo(0);

        System.out.println("all written: " + written.await(10, TimeUnit.SECONDS));
        // Robolectric's AudioTrack fires no marker callback: do its part once the data is written.
        renderer.handler.post(() -> renderer.onMarkerReached(null));
        decoder.release(null);
        renderer.release(renderer.handler);
        Thread.sleep(200);
    }
}
