// Stand-in for the Expo modules delegate wrapper: passes every call to the delegate it wraps.
package expo.modules;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

/**
 * Passes calls straight through, where Expo's wrapper also notifies registered module lifecycle
 * listeners, for example on create and on a new intent.
 */
public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate delegate;

  /** The new-architecture flag is carried by the wrapped delegate itself. */
  public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName());
    this.delegate = delegate;
  }

  @Override
  public String getMainComponentName() {
    return delegate.getMainComponentName();
  }

  @Override
  public boolean isFabricEnabled() {
    return delegate.isFabricEnabled();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    delegate.onCreate(savedInstanceState);
  }

  @Override
  public boolean onNewIntent(Intent intent) {
    return delegate.onNewIntent(intent);
  }

  @Override
  public com.facebook.react.bridge.ReactApplicationContext getReactContext() {
    return delegate.getReactContext();
  }

  @Override
  public Bundle getAppProperties() {
    return delegate.getAppProperties();
  }
}
