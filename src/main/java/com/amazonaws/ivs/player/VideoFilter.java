package com.amazonaws.ivs.player;

import android.view.Surface;

/**
 * A video stage: it draws to an output surface and may offer its own input surface to the stage
 * before it (null when it has none).
 */
interface VideoFilter<I, O> extends Filter<I, O> {
    void setOutputSurface(Surface surface);

    Surface getInputSurface();
}
