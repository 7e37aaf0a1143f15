package branch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import attribution.LinkSession;

/**
 * The app's wrapper over the deep-link attribution SDK; it acts only when Branch is enabled.
 */
public class BranchIO {
  private final boolean enabled;
  private final LinkSession session;

  public BranchIO(boolean enabled, LinkSession session) {
    this.enabled = enabled;
    this.session = session;
  }

  public void onStart(Uri uri, Activity activity) {
    if (enabled) {
      session.init(uri, activity);
    }
  }

  public void onNewIntent(Intent intent) {
    if (enabled) {
      session.reInit(intent);
    }
  }
}
