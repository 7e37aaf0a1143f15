// Stand-in for the deep-link attribution SDK: a session started from a link URI; its referring
// parameters are the link's query parameters.
package attribution;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkSession {
  private final Map<String, String> referringParams = new LinkedHashMap<>();
  private Activity activity;

  /** Starts a session for the activity; a null URI gives no referring parameters. */
  public void init(Uri uri, Activity activity) {
    this.activity = activity;
    referringParams.clear();
    if (uri != null && uri.isHierarchical()) {
      for (String name : uri.getQueryParameterNames()) {
        referringParams.put(name, uri.getQueryParameter(name));
      }
    }
  }

  /** A new intent's link restarts the session on the same activity. */
  public void reInit(Intent intent) {
    init(intent.getData(), activity);
  }

  public Map<String, String> getLatestReferringParams() {
    return referringParams;
  }

  public Activity getActivity() {
    return activity;
  }
}
