package com.brisario.mobileprotect;

import android.app.Application;
import android.provider.Settings;

import com.brisario.mobileprotect.statuschecks.IntegrityChecks;

import config.EventMessagesHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import threats.ThreatReporter;

/** The app's start ran MP.init; this prints what the checks found on this machine. */
@RunWith(RobolectricTestRunner.class)
public class IntegrityExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("config kept:        " + (EventMessagesHolder.INSTANCE.getConfig() != null));
        IntegrityChecks.CheckResult detected = IntegrityChecks.INSTANCE.detect();
        System.out.println("detect():           " + (detected == null ? "null"
                : detected.getName() + (detected.getDetail() == null ? "" : " (" + detected.getDetail() + ")")));
        IntegrityChecks.CheckResult root = IntegrityCheckRunner.INSTANCE.detectRoot();
        System.out.println("runner detectRoot:  " + (root == null ? "null" : root.getName()));
        System.out.println("maps tampering:     " + IntegrityCheckRunner.INSTANCE.findTamperingInProcessMaps());
        System.out.println("tasks tampering:    " + IntegrityCheckRunner.INSTANCE.findTamperingInProcessTasks());
        System.out.println("xposed in stack:    " + IntegrityCheckRunner.INSTANCE.isXposedInStack());
        ThreatReporter.INSTANCE.setListener((threat, application) -> System.out.println("threat reported:    " + threat));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        IntegrityChecks.runChecks(app);
    }
}
