package com.taldavel;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launches MainActivity from the launcher intent with -Dextras=key=value,... and prints what the host started. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    for (String pair : System.getProperty("extras", "").split(",")) {
      String[] keyValue = pair.split("=", 2);
      if (keyValue.length < 2) {
        continue;
      }
      if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
        intent.putExtra(keyValue[0], Boolean.parseBoolean(keyValue[1]));
      } else {
        intent.putExtra(keyValue[0], keyValue[1]);
      }
    }
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    ReactActivityDelegate host = activity.getReactActivityDelegate();
    Bundle options = host.getAppProperties();
    TreeMap<String, Object> launchOptions = new TreeMap<>();
    options.keySet().forEach(key -> launchOptions.put(key, options.get(key)));
    System.out.println("launched:       " + intent);
    System.out.println("component:      " + host.getMainComponentName() + " (fabric " + host.isFabricEnabled() + ")");
    System.out.println("launch options: " + launchOptions);
    System.out.println("modules:        " + host.getReactContext().getNativeModules().keySet());
    System.out.println("view managers:  " + host.getReactContext().getViewManagers().keySet());
  }
}
