package com.amazonaws.ivs.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and app the player runs on. The player core creates it first, so its class also
 * loads the native player library.
 */
class Platform {
    static {
        System.loadLibrary("ivsplayer");
    }

    private final Map<String, String> deviceProperties = new HashMap<>();

    /** The customer is the app's package name. */
    Platform(Context context) {
        long versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Logging.w("Could not read the app's version", e);
        }
        deviceProperties.put("customer", context.getPackageName());
        deviceProperties.put("app_version_code", String.valueOf(versionCode));
        deviceProperties.put("device_os_version", Build.VERSION.RELEASE);
        deviceProperties.put("device_manufacturer", Build.MANUFACTURER);
        deviceProperties.put("device_model", Build.MODEL);
    }

    Map<String, String> getDeviceProperties() {
        return deviceProperties;
    }
}
