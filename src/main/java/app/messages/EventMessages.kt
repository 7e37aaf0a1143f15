package app.messages

/**
 * Event names that threat events report under.
 */
object EventMessages {
    const val appClonerDetected = "AppClonerDetected"
    const val rootDetected = "RootDetected"
    const val virtualizationAppDetected = "VirtualizationAppDetected"
    const val debuggingAttemptDetected = "DebuggingAttemptDetected"
    const val emulatorDetected = "EmulatorDetected"
    const val tamperingAttemptDetected = "TamperingAttemptDetected"
}
