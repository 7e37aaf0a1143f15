package com.amazonaws.ivs.player;

/**
 * Codec facts the decoders rely on.
 */
final class MediaCodecFactory {
    private MediaCodecFactory() {}

    /**
     * Software decoders may list 2160p among their sizes but cannot keep up with it, so their
     * decode size stays at 1080p.
     */
    static boolean limitMaxDecodeSize(String codecName) {
        return codecName != null
                && (codecName.startsWith("OMX.google.") || codecName.startsWith("c2.android."));
    }
}
