package com.brisario.mobileprotect

/**
 * Reads Android system properties; null when the property can't be read.
 */
internal object SystemProperties {
    enum class Property(val key: String) {
        RO_DEBUGGABLE("ro.debuggable"),
        RO_SECURE("ro.secure"),
        RO_BUILD_CHARACTERISTICS("ro.build.characteristics"),
        RO_SYSTEM_BUILD_TYPE("ro.system.build.type"),
    }

    fun getProperty(property: Property): String? = try {
        // android.os.SystemProperties is hidden from the public SDK
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, property.key) as String?
    } catch (e: Exception) {
        null
    }
}
