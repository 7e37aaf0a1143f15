/*
 * Robolectric tests of the integrity checks. A listener set on ThreatReporter.INSTANCE before each
 * test collects every reported ThreatType in order, build properties are set through
 * ShadowSystemProperties, and settings through Settings.Global. The checks run directly on the
 * host, where the root and tampering probes find nothing.
 */
package com.brisario.mobileprotect;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import com.brisario.mobileprotect.statuschecks.IntegrityChecks;

import config.EventMessagesHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import threats.ThreatReporter;
import threats.ThreatType;

@RunWith(RobolectricTestRunner.class)
public class IntegrityTest {
    private final List<ThreatType> threats = new ArrayList<>();
    private Application app;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        ThreatReporter.INSTANCE.setListener((threat, application) -> threats.add(threat));
    }

    @Test
    public void appStartRunsTheChecksOnThisMachine() {
        // MainApplication.onCreate ran MP.init with the app's config
        assertNotNull(EventMessagesHolder.INSTANCE.getConfig());
        IntegrityChecks.CheckResult detected = IntegrityChecks.INSTANCE.detect();
        // No /debug_ramdisk here, as on an unrooted device: not reported as readable
        assertNotSame(IntegrityChecks.CheckResult.ReadableDebugRamdisk.INSTANCE, detected);
        // Both detection entry points must reach the same result.
        assertEquals(detected.getName(), IntegrityCheckRunner.INSTANCE.detectRoot().getName());
        // On the host, no tampering shows in the process maps or tasks, and the stack check finds
        // nothing.
        assertFalse(IntegrityCheckRunner.INSTANCE.findTamperingInProcessMaps());
        assertFalse(IntegrityCheckRunner.INSTANCE.findTamperingInProcessTasks());
        assertFalse(IntegrityCheckRunner.INSTANCE.isXposedInStack());
    }

    @Test
    public void buildPropertiesAndEnvironmentReportThroughTheListener() {
        ShadowSystemProperties.override("ro.debuggable", "0");
        ShadowSystemProperties.override("ro.secure", "1");
        // Each unsafe property on its own, ro.debuggable=1 or ro.secure=0, yields one
        // InsecureBuild; with both safe nothing is reported, so the list ends with exactly two.
        IntegrityChecks.checkBuildProperties(app);
        assertTrue(threats.isEmpty());
        ShadowSystemProperties.override("ro.debuggable", "1");
        IntegrityChecks.checkBuildProperties(app);
        ShadowSystemProperties.override("ro.debuggable", "0");
        ShadowSystemProperties.override("ro.secure", "0");
        IntegrityChecks.checkBuildProperties(app);
        assertEquals(List.of(ThreatType.InsecureBuild, ThreatType.InsecureBuild), threats);

        threats.clear();
        // Both settings are on, so runChecks reports them in this order: developer options, then
        // USB debugging.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // No su binary on this machine: only the environment is reported
        IntegrityChecks.runChecks(app);
        assertEquals(List.of(ThreatType.DeveloperOptionsOn, ThreatType.UsbDebuggingOn), threats);
    }
}
