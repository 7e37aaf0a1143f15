/*
 * Tests how features are switched on: MediaSinkFeature by JSON overrides alone, and
 * SuperResolution by two experiment assignments that overrides can only turn off.
 * SuperResolution's init runs against shadowed EGL and GL calls, which the tests steer through
 * static state in the nested shadows: FailingEGL.fail makes eglInitialize fail, and
 * QueuedGL.errors feeds glGetError. The superResolution helper resets fail and routes the listener
 * into reported, so a test sets any failure after calling the helper and before init.
 */
package com.amazonaws.ivs.player;

import static org.junit.Assert.*;

import android.app.Application;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.os.Build;

import java.util.*;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FeaturesTest.FailingEGL.class, FeaturesTest.QueuedGL.class})
public class FeaturesTest {
    @Implements(EGL14.class)
    public static class FailingEGL extends ShadowEGL14 {
        /**
         * Static, so it is shared by every instance and test; superResolution() resets it to
         * false, while the error queue below has no such reset.
         */
        static boolean fail;

        @Implementation
        protected static boolean eglInitialize(EGLDisplay d, int[] a, int b, int[] c, int e) {
            return !fail;
        }
    }

    @Implements(GLES20.class)
    public static class QueuedGL extends ShadowGLES20 {
        static final ArrayDeque<Integer> errors = new ArrayDeque<>();

        @Implementation
        protected static int glGetError() {
            // Each queued code comes out once, in the order it was added; an empty queue reports
            // GL_NO_ERROR.
            return errors.isEmpty() ? GLES20.GL_NO_ERROR : errors.poll();
        }
    }

    // Single quotes pass org.json's lenient parser. Init succeeds only with both assignments, and
    // only AB-2, not AB-1, yields a transformer.
    static final String RUN = "{'super_resolution':'treatment','video_frame_transformer':'AB-2'}";
    final Application context = RuntimeEnvironment.getApplication();
    final Platform platform = new Platform(context);
    final List<Object> reported = new ArrayList<>();

    SuperResolution superResolution(String assignments) throws JSONException {
        FailingEGL.fail = false;
        var sr = new SuperResolution();
        sr.setListener(new IVSFeature.Listener() {
            public void onError(RuntimeException error) { reported.add(error); }
            public void onAnalyticsEvent(GPUAnalyticsEvent event) { reported.add(event.toString()); }
        });
        sr.overrideWith(new Experiments(new JSONObject(assignments)));
        return sr;
    }

    @Test
    public void mediaSinkIsEnabledByOverridesOnly() throws JSONException {
        var ms = new MediaSinkFeature();
        assertEquals(0, ms.getCriteriaForFeature().length());
        ms.overrideWith(new Experiments(new JSONObject("{'android_media_sink':'treatment'}")));
        // The assignment alone leaves the sink off; enableMediaSinkJNI turns it on for content
        // that is not DRM, and DRM content needs its own flag as well.
        assertFalse(ms.isEnabled);
        ms.overrideWith(new JSONObject("{'enableMediaSinkJNI':true}"));
        assertTrue(ms.isEnabled && ms.shouldUseMediaSinkJNI(false) && !ms.shouldUseMediaSinkJNI(true));
        ms.overrideWith(new JSONObject("{'enableMediaSinkJNIForDrmContent':true}"));
        assertTrue(ms.shouldUseMediaSinkJNI(true));
        ms.init(context, platform);
        var criteria = ms.getCriteriaForFeature();
        assertEquals(context.getPackageName() + Build.MODEL, criteria.getString("customer") + criteria.getString("deviceModel"));
        assertEquals("1500100", criteria.getString("appVersion"));
    }

    @Test
    public void superResolutionRunsItsTransformer() throws JSONException {
        var sr = superResolution(RUN);
        assertNotEquals(0, sr.nativeHandle);
        assertTrue(sr.init(context, platform));
        assertNotNull(sr.getTransformer());
        sr.release();
        assertEquals(0, sr.nativeHandle);
        assertTrue(reported.isEmpty());
    }

    @Test
    public void experimentStatesAndOverrides() throws JSONException {
        var ab1 = superResolution(RUN.replace("AB-2", "AB-1"));
        assertTrue(ab1.init(context, platform));
        assertNull(ab1.getTransformer());
        assertFalse(superResolution("{'super_resolution':'treatment'}").init(context, platform));
        assertFalse(superResolution("{'video_frame_transformer':'AB-2'}").init(context, platform));

        var off = superResolution("{}");
        // Overrides can only turn a feature off: 'enabled':true leaves a feature that its
        // experiments left off disabled.
        off.overrideWith(new JSONObject("{'enabled':true}"));
        assertFalse(off.isEnabled);
        var on = superResolution(RUN);
        // An override without an 'enabled' key throws, and the state stays as it was.
        assertThrows(JSONException.class, () -> on.overrideWith(new JSONObject("{}")));
        assertTrue(on.isEnabled);
        on.overrideWith(new JSONObject("{'enabled':false}"));
        assertFalse(on.isEnabled);
    }

    @Test
    public void initFailuresAreReported() throws JSONException {
        var sr = superResolution(RUN);
        FailingEGL.fail = true;
        QueuedGL.errors.add(GLES20.GL_INVALID_ENUM);
        // A failing eglInitialize yields one egl_error, and init stops before any glGetError call,
        // so the queued GL_INVALID_ENUM is still waiting.
        assertFalse(sr.init(context, platform));
        assertEquals(List.of("egl_error{call=eglInitialize, error=0x3000}"), reported);
        assertEquals(1, QueuedGL.errors.size());

        reported.clear();
        var sr2 = superResolution(RUN);
        QueuedGL.errors.add(GLES20.GL_OUT_OF_MEMORY);
        assertFalse(sr2.init(context, platform));
        assertNull(sr2.getTransformer());
        // This init drains the queue in order: the leftover GL_INVALID_ENUM shows as 0x500, then
        // GL_OUT_OF_MEMORY as 0x505, both blamed on glGetString.
        assertEquals(List.of("gl_error{call=glGetString, error=0x500}", "gl_error{call=glGetString, error=0x505}"), reported);

        var other = new IllegalStateException();
        // reportError passes any exception straight to onError, where it becomes the third entry.
        sr2.reportError(other);
        assertEquals(other, reported.get(2));
    }
}
