package config

/**
 * The protections config: a setting for each protection, by its name.
 */
class EventMessages(private val settings: Map<String, Setting>) {
    class Setting(private val enabled: Boolean, val block: Boolean = false) {
        fun isEnabled() = enabled
    }

    fun settings(): Map<String, Setting> = settings

    companion object {
        const val DYNAMIC_OBFUSCATION = "dynamicObfuscation"
        const val ROOT_DETECTION = "rootDetection"
    }
}

/** The config MP.init was given, where the checks read it. */
object EventMessagesHolder {
    @Volatile
    var config: EventMessages? = null
}
