/*
 * Robolectric tests of MainActivity and its React host: the component, native modules and view
 * managers it exposes, how intent extras become launch options, and how the module keeps
 * navigation state, toggles screenshots and reports values. Module methods answer through the
 * Result promise stub, which is read with resolved(). Tests launch through the app's launcher
 * intent or through a deep-link intent.
 */
package com.taldavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.*;
import android.view.WindowManager;

import attribution.LinkSession;
import branch.BranchIO;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.lorbetec.views.LorbeTecView.*;

import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  private static final int SECURE = WindowManager.LayoutParams.FLAG_SECURE;

  /**
   * Promise stub that keeps the last resolved value and reject code; rejects with a Throwable are
   * ignored.
   */
  static class Result implements Promise {
    Object value;
    String code;

    public void resolve(Object value) { this.value = value; }
    public void reject(String code, String message) { this.code = code; }
    public void reject(Throwable throwable) { }
  }

  private Intent launcher() {
    return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  }

  private static ActivityController<MainActivity> launch(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  private static Intent link(String query) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("cvent252d0bd6://open?" + query));
  }

  private static ReactApplicationContext host(MainActivity activity) {
    return activity.getReactActivityDelegate().getReactContext();
  }

  private static RNTaldaVel module(MainActivity activity) {
    return (RNTaldaVel) host(activity).getNativeModule("RNTaldaVel");
  }

  /**
   * Runs pending main-looper tasks first, so a resolve posted to the main thread is seen.
   */
  private static Object resolved(Result result) {
    shadowOf(Looper.getMainLooper()).idle();
    return result.value;
  }

  /**
   * Sorting the keys makes the string independent of the Bundle's order.
   */
  private static String launchOptions(Intent intent) {
    Bundle options = launch(intent).get().getReactActivityDelegate().getAppProperties();
    TreeMap<String, Object> sorted = new TreeMap<>();
    options.keySet().forEach(key -> sorted.put(key, options.get(key)));
    return sorted.toString();
  }

  @Test
  public void launchStartsTaldaVel() {
    MainActivity activity = launch(launcher()).get();
    assertEquals("TaldaVel", activity.getReactActivityDelegate().getMainComponentName());
    assertEquals("[RNTaldaVel]", host(activity).getNativeModules().keySet().toString());
    assertEquals("[A11yOrderView, A11yGroupView]", host(activity).getViewManagers().keySet().toString());
    ThemedReactContext themed = new ThemedReactContext(activity);
    LorbeTecViewManager order = (LorbeTecViewManager) host(activity).getViewManager("A11yOrderView");
    LorbeTecView view = (LorbeTecView) order.createView(themed);
    order.setOrderKey(view, "header-1");
    assertEquals("header-1", view.getOrderKey());
    assertEquals(ReactViewGroup.class, host(activity).getViewManager("A11yGroupView").createView(themed).getClass());
    // Extras are renamed and filtered: the two upper-case extras come out under camel-case keys,
    // simulateLivePreview does not appear, and isAppetize is false when it is not given.
    assertEquals("{configEnvironment=dev, enableDatadog=false, enableDevelopFeatures=true, "
            + "eventId=42, eventPreviewParamsStr=p, isAppetize=false, isAppium=true, launchDarklyOverrideValue=true}",
        launchOptions(launcher().putExtra("configEnvironment", "dev").putExtra("enableDevelopFeatures", true)
            .putExtra("simulateLivePreview", true).putExtra("eventPreviewParamsStr", "p").putExtra("eventId", "42")
            .putExtra("isAppium", true).putExtra("ENABLE_DATADOG", false).putExtra("LAUNCH_DARKLY_OVERRIDE_VALUE", true)));
  }

  @Test
  public void launchOptionsBranches() {
    // Without those extras, the boolean options take their defaults. eventPreviewParamsStr on its
    // own is left out, yet it is kept once configEnvironment and isAppetize are also given.
    assertEquals("{enableDatadog=true, isAppetize=false, isAppium=false}",
        launchOptions(launcher().putExtra("eventPreviewParamsStr", "p")));
    assertEquals("{configEnvironment=stage, enableDatadog=true, eventPreviewParamsStr=p, isAppetize=false, isAppium=false}",
        launchOptions(launcher().putExtra("isAppetize", false).putExtra("eventPreviewParamsStr", "p")
            .putExtra("configEnvironment", "stage")));

    MainActivity activity = launch(launcher()).get();
    // With no intent, getLaunchOptions returns null.
    activity.setIntent(null);
    assertNull(activity.new LaunchOptionsDelegate(activity, "TaldaVel", true).getLaunchOptions());
  }

  @Test
  public void navigationStateSurvivesRecreation() {
    // The statics are cleared so no earlier test's state leaks in; the first recreation, with
    // nothing saved, restores null.
    RNTaldaVel.LATEST_NAVIGATION_STATE = RNTaldaVel.RESTORED_NAVIGATION_STATE = null;
    ActivityController<MainActivity> controller = launch(launcher()).recreate();
    Result state = new Result();
    module(controller.get()).getAnyRestoredNavigationState(state);
    assertNull(resolved(state));

    module(controller.get()).saveLatestNavigationState("{\"index\":1}");
    // The saved state survives the recreation and is handed back by the new activity's module.
    controller.recreate();
    module(controller.get()).getAnyRestoredNavigationState(state);
    assertEquals("{\"index\":1}", resolved(state));
  }

  @Test
  public void configurationChangeIsBroadcast() {
    Configuration config = new Configuration(app.getResources().getConfiguration());
    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
    launch(launcher()).configurationChange(config);
    // Finds the broadcast with action onConfigurationChanged, whose newConfig extra must equal the
    // changed configuration.
    Intent sent = shadowOf(app).getBroadcastIntents().stream()
        .filter(i -> "onConfigurationChanged".equals(i.getAction())).findFirst().get();
    assertEquals(config, sent.getParcelableExtra("newConfig", Configuration.class));
  }

  @Test
  public void deepLinksReachBranchOnlyWhenEnabled() {
    LinkSession session = new LinkSession();
    app.setBranchIO(new BranchIO(true, session));
    // With the wrapper enabled, the launch link and a later new intent each replace the session's
    // latest referring parameters with their own query.
    ActivityController<MainActivity> controller = launch(link("event=42"));
    assertEquals("{event=42}", session.getLatestReferringParams().toString());
    controller.newIntent(link("session=7"));
    assertEquals("{session=7}", session.getLatestReferringParams().toString());

    app.setBranchIO(new BranchIO(false, session = new LinkSession()));
    launch(link("event=42"));
    // When disabled, the wrapper never hands the activity to the session.
    assertNull(session.getActivity());
  }

  @Test
  public void stopClearsDiskCacheElseLogs() throws Exception {
    ActivityController<MainActivity> controller = launch(launcher());
    ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
    FileCache cache = factory.getMainFileCache();
    SimpleCacheKey key = new SimpleCacheKey("image");
    cache.insert(key, out -> out.write(1));
    controller.pause().stop();
    // Waits up to 5 s (250 × 20 ms), allowing the clear to finish after stop returns.
    for (int i = 0; i < 250 && cache.hasKey(key); i++) Thread.sleep(20);
    assertFalse(cache.hasKey(key));

    // With no pipeline instance, the clear on stop throws NullPointerException, which is logged
    // under MainActivity instead of failing the stop; finally restores the factory for later
    // tests.
    ImagePipelineFactory.setInstance(null);
    try {
      controller.restart().stop();
    } finally {
      ImagePipelineFactory.setInstance(factory);
    }
    assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).throwable instanceof NullPointerException);
  }

  @Test
  public void screenshotsOnActivityWindowElseRejected() {
    MainActivity activity = launch(launcher()).get();
    RNTaldaVel module = module(activity);
    Result forbid = new Result(), allow = new Result();
    module.forbidScreenshots(forbid);
    assertEquals("Success", resolved(forbid));
    // forbid sets FLAG_SECURE on the activity's window, and allow clears it.
    assertEquals(SECURE, activity.getWindow().getAttributes().flags & SECURE);
    module.allowScreenshots(allow);
    assertEquals("Success", resolved(allow));
    assertEquals(0, activity.getWindow().getAttributes().flags & SECURE);

    // A module built on a fresh context has no current activity, so both calls reject with the
    // same code.
    module = (RNTaldaVel) new CventReactPackage().createNativeModules(new ReactApplicationContext(app)).get(0);
    module.forbidScreenshots(forbid = new Result());
    module.allowScreenshots(allow = new Result());
    resolved(allow);
    assertEquals("SCREENSHOT_PERMISSION_ERROR_CODE", forbid.code);
    assertEquals(forbid.code, allow.code);
  }

  @Test
  public void moduleValuesAndEvents() {
    MainActivity activity = launch(launcher()).get();
    RNTaldaVel module = module(activity);
    Result time = new Result(), locales = new Result(), zones = new Result();
    module.getTimeSinceStartup(time);
    module.getSupportedLocales(locales);
    module.getSupportedTimezones(zones);
    assertTrue((Integer) time.value >= 0);
    assertTrue(((WritableArray) locales.value).toArrayList().contains("en-US"));
    assertTrue(((WritableArray) zones.value).toArrayList().contains("Europe/Paris"));
    module.emitEvent("sessionStarted", "42");
    // Emitted events are recorded as name=payload.
    assertEquals("[sessionStarted=42]", host(activity).getEmittedEvents().toString());
  }
}
