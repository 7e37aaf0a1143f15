package threats

import android.app.Application

enum class ThreatType {
    InsecureBuild,
    SuCommandAccess,
    DeveloperOptionsOn,
    UsbDebuggingOn,
}

/**
 * Hands each threat found to the listener the app registers.
 */
object ThreatReporter {
    fun interface Listener {
        fun onThreat(threat: ThreatType, application: Application)
    }

    @Volatile
    var listener: Listener? = null

    fun report(threat: ThreatType, application: Application) {
        listener?.onThreat(threat, application)
    }
}
