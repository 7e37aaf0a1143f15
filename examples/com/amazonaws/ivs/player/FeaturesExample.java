package com.amazonaws.ivs.player;

import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Does the player core's part (platform, experiments, overrides, features) and prints the state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeaturesExample {
    static void print(Object... parts) {
        System.out.println(String.join(" ", List.of(parts).stream().map(String::valueOf).toList()));
    }

    @Test
    public void run() throws Exception {
        var context = RuntimeEnvironment.getApplication();
        var platform = new Platform(context);
        var experiments = new Experiments(new JSONObject(System.getProperty("experiments",
                "{\"android_media_sink\":\"treatment\",\"super_resolution\":\"treatment\",\"video_frame_transformer\":\"AB-2\"}")));
        print("platform:", platform.getDeviceProperties());

        var sink = new MediaSinkFeature();
        sink.overrideWith(experiments);
        print("media sink after experiments: enabled", sink.isEnabled);
        sink.overrideWith(new JSONObject(System.getProperty("mediaSink", "{\"enableMediaSinkJNI\":true}")));
        sink.init(context, platform);
        print("after override: enabled", sink.isEnabled, "jni clear", sink.shouldUseMediaSinkJNI(false),
                "jni drm", sink.shouldUseMediaSinkJNI(true), "criteria", sink.getCriteriaForFeature());

        var sr = new SuperResolution();
        sr.setListener(new IVSFeature.Listener() {
            public void onError(RuntimeException error) { print("  error:", error); }
            public void onAnalyticsEvent(GPUAnalyticsEvent event) { print("  analytics:", event); }
        });
        sr.overrideWith(experiments);
        sr.overrideWith(new JSONObject(System.getProperty("superRes", "{\"enabled\":true}")));
        print("super resolution: enabled", sr.isEnabled, "state", sr.videoTransformerExperimentState,
                "init", sr.init(context, platform), "transformer", sr.getTransformer() != null);
        sr.release();

        print("session config:", new SessionConfig().addAnalyticsProperty("screen", "lobby")
                .setAdaptiveBitrateSurfaceSizeFilterEnabled(true).get());
        print("results:", Result.value(720).map(h -> h + "p").getOr("?"),
                Result.<String, Integer>error("no stream").map(h -> h + "p").getOr("fallback"));
        var q = new UnavailableQuality("1080p", "avc1", 1920, 1080, "g", 6000000, 30f, List.of("too big"), List.of());
        print("qualities equal despite reasons:",
                q.equals(new UnavailableQuality("1080p", "avc1", 1920, 1080, "g", 6000000, 30f, List.of(), List.of("geo"))));
    }
}
