package com.amazonaws.ivs.player;

import java.nio.ByteBuffer;

/**
 * One encoded sample as the decoder queues it: the bytes between the buffer's position and limit,
 * its presentation time and its MediaCodec buffer flags.
 */
class MediaSample {
    enum TrackID {
        AUDIO, VIDEO
    }

    final ByteBuffer buffer;
    final long presentationTimeUs;
    final int flags;

    MediaSample(ByteBuffer buffer, long presentationTimeUs, int flags) {
        this.buffer = buffer;
        this.presentationTimeUs = presentationTimeUs;
        this.flags = flags;
    }
}
