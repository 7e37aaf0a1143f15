/*
 * Models each kind of security event as one sealed type. Each type has a raw upper-snake `name`,
 * an `eventName` and an optional `ThreatContext`. By default `eventName` is derived from `name`,
 * but some subtypes override it with an `EventMessages` value or a literal. The three grouped
 * families fix their context to a single key/value pair. Other types wrap a caller-supplied map,
 * or have no context.
 */
package app.threat

import app.messages.EventMessages

sealed class ThreatEvent(val name: String, contextMap: Map<String, String>? = null) {

    // Turns the raw name into PascalCase, e.g. ROOT_DETECTED -> RootDetected
    open val eventName = name.lowercase().split('_').joinToString(separator = "") { word ->
        word.replaceFirstChar { char ->
            char.uppercase()
        }
    }

    /**
     * Null when no map is passed, so context-free objects like `VpnDetected` report null. The
     * grouped families override this with a non-null value.
     */
    open val context: ThreatContext? = contextMap?.let { ThreatContext(it) }

    // Events about an app cloner carry the tool name as their context
    sealed class AppClonerEvent(name: String, toolName: String) : ThreatEvent(name) {
        /**
         * `AppClonerEvent` passes no map to the base, so the base `context` would be null. This
         * override gives every subclass a one-entry map keyed `app_cloner`.
         */
        override val context: ThreatContext = ThreatContext(mapOf(Pair("app_cloner", toolName)))

        /**
         * Uses the `EventMessages` value instead of the derived "AppClonerDetected".
         */
        class AppCloner(toolName: String) : AppClonerEvent("APP_CLONER_DETECTED", toolName) {
            override val eventName = EventMessages.appClonerDetected
        }

        /**
         * Keeps the derived name: APP_CLONER_BLOCKED becomes "AppClonerBlocked".
         */
        class Cloaking(toolName: String) : AppClonerEvent("APP_CLONER_BLOCKED", toolName)
    }

    // Events about a cheat engine carry the engine name as their context
    sealed class CheatingAttemptEvent(name: String, cheatEngineName: String) : ThreatEvent(name) {
        /**
         * Every cheating event gets a one-entry context keyed `cheat_engine`, built from the
         * constructor argument.
         */
        override val context: ThreatContext = ThreatContext(mapOf(Pair("cheat_engine", cheatEngineName)))

        class CheatingAttempt(cheatEngineName: String) :
            CheatingAttemptEvent("CHEATING_ATTEMPT_DETECTED", cheatEngineName)

        class CheatingAttemptBlocked(cheatEngineName: String) :
            CheatingAttemptEvent("CHEATING_ATTEMPT_BLOCKED", cheatEngineName)
    }

    /**
     * Objects without an override use the derived name: DEVELOPER_OPTIONS_ON becomes
     * "DeveloperOptionsOn". They carry null context.
     */
    data object DeveloperOptionsOn : ThreatEvent("DEVELOPER_OPTIONS_ON")
    /**
     * Requires a map, so its `context` is never null. Its name comes from `EventMessages`.
     */
    class Root(contextMap: Map<String, String>) : ThreatEvent("ROOT_DETECTED", contextMap) {
        override val eventName = EventMessages.rootDetected
    }
    data object RunningAsRoot : ThreatEvent("RUNNING_AS_ROOT")
    data object SelinuxDisabled : ThreatEvent("SELINUX_DISABLED") {
        /**
         * The derived name would be "SelinuxDisabled". This literal uses a capital L instead.
         */
        override val eventName = "SeLinuxDisabled"
    }
    data object UserIdentifierSet : ThreatEvent("USER_IDENTIFIER_SET")
    data object DebugEnabledApk : ThreatEvent("DEBUG_ENABLED_APK")
    data object AppScreenRecorded : ThreatEvent("APP_SCREEN_RECORDED")
    data object ActivityWithoutAppScreenProtection : ThreatEvent("ACTIVITY_WITHOUT_APP_SCREEN_PROTECTION")

    // Events about a virtualization app carry the app name as their context
    sealed class VirtualizationAppEvent(name: String, virtualizationAppName: String) : ThreatEvent(name) {
        /**
         * Every virtualization event gets a one-entry context keyed `virtualization_app`.
         */
        override val context: ThreatContext =
            ThreatContext(mapOf(Pair("virtualization_app", virtualizationAppName)))

        class VirtualizationApp(virtualizationAppName: String) :
            VirtualizationAppEvent("VIRTUALIZATION_APP_DETECTED", virtualizationAppName) {
            override val eventName = EventMessages.virtualizationAppDetected
        }

        class VirtualizationAppBlocked(virtualizationAppName: String) :
            VirtualizationAppEvent("VIRTUALIZATION_APP_BLOCKED", virtualizationAppName)
    }

    data object DebuggingAttemptDetected : ThreatEvent("DEBUGGING_ATTEMPT_DETECTED") {
        override val eventName = EventMessages.debuggingAttemptDetected
    }
    data object DebuggingAttemptBlocked : ThreatEvent("DEBUGGING_ATTEMPT_BLOCKED")
    data object UnlockedBootloaderDetected : ThreatEvent("UNLOCKED_BOOTLOADER_DETECTED") {
        /**
         * The derived name would be "UnlockedBootloaderDetected". The literal drops the suffix.
         */
        override val eventName = "UnlockedBootloader"
    }
    data object EmulatorDetected : ThreatEvent("EMULATOR_DETECTED") {
        override val eventName = EventMessages.emulatorDetected
    }
    data object EmulatorBlocked : ThreatEvent("EMULATOR_BLOCKED")
    data object ActivityInitialized : ThreatEvent("ACTIVITY_INITIALIZED")
    data object SecurityProviderUpToDate : ThreatEvent("SECURITY_PROVIDER_UP_TO_DATE")
    /**
     * Derivation lowercases every word first, giving "SecurityProviderUpdatedByMp".
     */
    data object SecurityProviderUpdatedByMp : ThreatEvent("SECURITY_PROVIDER_UPDATED_BY_MP")
    data object SecurityProviderOutdated : ThreatEvent("SECURITY_PROVIDER_OUTDATED")
    data object ActivityWithAppScreenProtection : ThreatEvent("ACTIVITY_WITH_APP_SCREEN_PROTECTION")
    /**
     * The derived name ends in "AddedByMp", not the "MP" in the object name.
     */
    data object ActivityWithAppScreenProtectionAddedByMP :
        ThreatEvent("ACTIVITY_WITH_APP_SCREEN_PROTECTION_ADDED_BY_MP")
    data object TamperingAttemptDetected : ThreatEvent("TAMPERING_ATTEMPT_DETECTED") {
        override val eventName = EventMessages.tamperingAttemptDetected
    }
    data object TamperingAttemptBlocked : ThreatEvent("TAMPERING_ATTEMPT_BLOCKED")
    data object UsbDebuggingOn : ThreatEvent("USB_DEBUGGING_ON")
    /**
     * Passes the caller's map to the base, which wraps it as the context.
     */
    class ViewPresented(contextMap: Map<String, String>) : ThreatEvent("VIEW_PRESENTED", contextMap)
    class UrlAccessed(contextMap: Map<String, String>) : ThreatEvent("URL_ACCESSED", contextMap)
    data object VpnDetected : ThreatEvent("VPN_DETECTED")
    data object VpnBlocked : ThreatEvent("VPN_BLOCKED")
    data object ActivityWithTapJackingProtectionAddedByMp : ThreatEvent("ACTIVITY_WITH_TAP_JACKING_PROTECTION_ADDED_BY_MP")
    data object AppScreenRecordingBlockedByOs : ThreatEvent("APP_SCREEN_RECORDING_BLOCKED_BY_OS")
    data object AppScreenRecordingBlockedByMp : ThreatEvent("APP_SCREEN_RECORDING_BLOCKED_BY_MP")
    data object ActivityWithoutTapJackingProtection : ThreatEvent("ACTIVITY_WITHOUT_TAP_JACKING_PROTECTION")
    /**
     * The derived name follows the raw string, "MobileProtectAddedExpiration", not the object
     * name.
     */
    data object MobileProtectAddedClipboardExpiration : ThreatEvent("MOBILE_PROTECT_ADDED_EXPIRATION")

    data object PasteWithoutExpiration : ThreatEvent("PASTE_WITHOUT_EXPIRATION")

    /**
     * Carries a required context map like `Root`. It has no override, so its name is derived:
     * "RootBlocked".
     */
    class RootBlocked(contextMap: Map<String, String>) : ThreatEvent("ROOT_BLOCKED", contextMap)

}
