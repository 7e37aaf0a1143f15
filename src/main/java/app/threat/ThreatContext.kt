package app.threat

/** What a threat event carries about its cause. */
data class ThreatContext(val values: Map<String, String>)
