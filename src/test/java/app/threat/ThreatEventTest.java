package app.threat;

import static org.junit.Assert.*;

import java.util.Map;
import org.junit.Test;

public class ThreatEventTest {
    @Test
    public void eventNamesAreDerivedUnlessOverridden() {
        assertEquals("RunningAsRoot", ThreatEvent.RunningAsRoot.INSTANCE.getEventName());
        assertEquals("ActivityWithAppScreenProtectionAddedByMp",
                ThreatEvent.ActivityWithAppScreenProtectionAddedByMP.INSTANCE.getEventName());
        assertEquals("MobileProtectAddedExpiration",
                ThreatEvent.MobileProtectAddedClipboardExpiration.INSTANCE.getEventName());
        assertEquals("SeLinuxDisabled", ThreatEvent.SelinuxDisabled.INSTANCE.getEventName());
        assertEquals("UnlockedBootloader", ThreatEvent.UnlockedBootloaderDetected.INSTANCE.getEventName());
        assertEquals("AppClonerBlocked", new ThreatEvent.AppClonerEvent.Cloaking("x").getEventName());
        assertEquals(app.messages.EventMessages.rootDetected, new ThreatEvent.Root(Map.of()).getEventName());
    }

    @Test
    public void contextsComeFromTheSubclassOrTheGivenMap() {
        assertNull(ThreatEvent.DeveloperOptionsOn.INSTANCE.getContext());
        assertEquals(new ThreatContext(Map.of("path", "/sbin/su")),
                new ThreatEvent.RootBlocked(Map.of("path", "/sbin/su")).getContext());
        assertEquals(new ThreatContext(Map.of("app_cloner", "Parallel")),
                new ThreatEvent.AppClonerEvent.AppCloner("Parallel").getContext());
        assertEquals(new ThreatContext(Map.of("cheat_engine", "GG")),
                new ThreatEvent.CheatingAttemptEvent.CheatingAttemptBlocked("GG").getContext());
        assertEquals(new ThreatContext(Map.of("virtualization_app", "VM")),
                new ThreatEvent.VirtualizationAppEvent.VirtualizationApp("VM").getContext());
    }
}
