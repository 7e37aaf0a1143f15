package checks

import android.app.Application
import android.provider.Settings
import threats.ThreatReporter
import threats.ThreatType

/**
 * The device-environment checks: developer options and USB debugging switched on.
 */
object EnvironmentChecks {
    fun run(application: Application) {
        val resolver = application.contentResolver
        if (Settings.Global.getInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1) {
            ThreatReporter.report(ThreatType.DeveloperOptionsOn, application)
        }
        if (Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0) == 1) {
            ThreatReporter.report(ThreatType.UsbDebuggingOn, application)
        }
    }
}
