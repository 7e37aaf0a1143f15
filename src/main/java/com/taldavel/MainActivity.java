/*
 * Hosts the React Native component "TaldaVel" and ties Android lifecycle events to native helpers.
 * Navigation state that JavaScript saves through RNTaldaVel is written to the saved-instance
 * bundle and restored into RNTaldaVel's static fields. Intents go to branchIO, configuration
 * changes are rebroadcast, and image disk caches are cleared on stop. LaunchOptionsDelegate turns
 * selected intent extras into JavaScript's initial properties.
 */
package com.taldavel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import branch.BranchIO;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import expo.modules.ReactActivityDelegateWrapper;

import java.lang.ref.WeakReference;

public class MainActivity extends ReactActivity {
  /**
   * Read from the application singleton when the activity is constructed, so that instance must
   * already exist.
   */
  private BranchIO branchIO = MainApplication.Companion.getInstance().getBranchIO();


  protected String getMainComponentName() {
    return "TaldaVel";
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Any receiver registered for the "onConfigurationChanged" action gets the new Configuration
    // under "newConfig".
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    sendBroadcast(intent);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // The saved state is deliberately not passed on
    super.onCreate(null);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    this.branchIO.onNewIntent(intent);
  }

  @Override
  protected void onRestoreInstanceState(Bundle bundle) {
    super.onRestoreInstanceState(bundle);
    if (bundle != null && bundle.containsKey("navigationState")) {
      // Keep the state for the JavaScript side to pick up
      RNTaldaVel.RESTORED_NAVIGATION_STATE = bundle.getString("navigationState");
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    // Stays null until JavaScript calls saveLatestNavigationState; in that case nothing is saved,
    // and a later restore leaves RESTORED_NAVIGATION_STATE unchanged.
    String str = RNTaldaVel.LATEST_NAVIGATION_STATE;
    if (str != null) {
      bundle.putString("navigationState", str);
    }
    super.onSaveInstanceState(bundle);
  }

  @Override
  protected void onStart() {
    super.onStart();
    this.branchIO.onStart(getIntent().getData(), this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {
      // Runs each time the activity stops; any failure is only logged, so stopping still
      // completes.
      com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearDiskCaches();
    } catch (Exception e) {
      Log.e("MainActivity", "Error accessing Fresco ImagePipeline or clearing on-disk cache", e);
    }
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegateWrapper(this, true,
        new MainActivity.LaunchOptionsDelegate(this, this.getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled()));
  }

  public class LaunchOptionsDelegate extends DefaultReactActivityDelegate {
    /**
     * Held weakly so that the delegate does not keep the activity alive.
     */
    private final WeakReference activityRef;

    LaunchOptionsDelegate(ReactActivity activity, String componentName, Boolean fabricEnabled) {
      super(activity, componentName, fabricEnabled);
      activityRef = new WeakReference(activity);
    }

    @Override
    protected Bundle getLaunchOptions() {
      Intent intent = ((Activity) activityRef.get()).getIntent();

      // A null intent returns null, and JavaScript then gets no initial properties.
      if (intent != null) {
        Bundle extras = intent.getExtras();
        boolean isAppium = false;

        // Take isAppium from the launch extras when present
        if (extras != null && extras.containsKey("isAppium")) {
          isAppium = extras.getBoolean("isAppium");
        }

        Bundle initialProperties = new Bundle();

        // Forward the following extras to JS when present
        if (intent.hasExtra("configEnvironment")) {
          initialProperties.putString("configEnvironment", intent.getStringExtra("configEnvironment"));
        }
        if (intent.hasExtra("enableDevelopFeatures")) {
          initialProperties.putBoolean("enableDevelopFeatures", intent.getBooleanExtra("enableDevelopFeatures", false));
        }
        // Only the presence of simulateLivePreview is checked; its value is never read.
        if (intent.hasExtra("simulateLivePreview") && intent.hasExtra("eventPreviewParamsStr")) {
          initialProperties.putString("eventPreviewParamsStr", intent.getStringExtra("eventPreviewParamsStr"));
        }

        boolean isAppetize = false;

        // When isAppetize is present, eventPreviewParamsStr and configEnvironment are forwarded
        // even without simulateLivePreview; putting a key that is already set stores the same
        // value again.
        if (intent.hasExtra("isAppetize")) {
          isAppetize = intent.getBooleanExtra("isAppetize", false);
          if (intent.hasExtra("eventPreviewParamsStr")) {
            initialProperties.putString("eventPreviewParamsStr", intent.getStringExtra("eventPreviewParamsStr"));
          }
          if (intent.hasExtra("configEnvironment")) {
            initialProperties.putString("configEnvironment", intent.getStringExtra("configEnvironment"));
          }
        }

        if (intent.hasExtra("eventId")) {
          initialProperties.putString("eventId", intent.getStringExtra("eventId"));
        }
        // Datadog stays enabled unless the extra turns it off
        boolean enableDatadog = true;
        if (intent.hasExtra("ENABLE_DATADOG")) {
          enableDatadog = intent.getBooleanExtra("ENABLE_DATADOG", false);
        }

          if(intent.hasExtra("LAUNCH_DARKLY_OVERRIDE_VALUE")) {
            initialProperties.putBoolean("launchDarklyOverrideValue", intent.getBooleanExtra("LAUNCH_DARKLY_OVERRIDE_VALUE", false));
          }

        // These three booleans are always in the bundle, while the other keys appear only when
        // their extras exist.
        initialProperties.putBoolean("isAppetize", isAppetize);
        initialProperties.putBoolean("isAppium", isAppium);
        initialProperties.putBoolean("enableDatadog", enableDatadog);

        return initialProperties;
      } else {
        return null;
      }
    }
  }
}
