package modules

import config.EventMessagesHolder

/**
 * A protection, named by its tag in the config; it blocks only when its setting says so.
 */
abstract class ProtectionModule {
    abstract val tag: String

    val shouldBlock: Boolean
        get() = EventMessagesHolder.config?.settings()?.get(tag)?.block ?: false
}
