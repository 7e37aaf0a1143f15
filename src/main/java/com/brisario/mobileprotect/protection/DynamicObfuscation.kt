/*
 * Starts a native protection routine, but only on devices with 4096-byte memory pages and only
 * when this module's settings entry exists and is enabled. The application is stored before the
 * settings are checked, then nativeInitialize is called with shouldBlock.
 */
package com.brisario.mobileprotect.protection

import android.app.Application
import android.system.Os
import android.system.OsConstants
import android.util.Log
import config.EventMessages
import modules.ProtectionModule

public object DynamicObfuscation : ProtectionModule() {
    override val tag: String = EventMessages.DYNAMIC_OBFUSCATION

    private var application: Application? = null

    fun start(appContext: Application, mpConfig: EventMessages) {
        // Only supported on devices with 4 KB memory pages
        if (Os.sysconf(OsConstants._SC_PAGE_SIZE) != 4096L) return
        this.application = appContext
        val protectionConfig = mpConfig.settings()[EventMessages.DYNAMIC_OBFUSCATION]
        if (protectionConfig != null && protectionConfig.isEnabled()) {
            try {
                nativeInitialize(shouldBlock)
            } catch (e: UnsatisfiedLinkError) {
                // An unbound native method means the native library is not loaded, so it is turned
                // into a fatal error; any other throwable is only logged and start returns
                // normally.
                throw RuntimeException("MobileProtect isn't initialised, make sure to call MP.init()")
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.e("MP_ANDROID", "Failed to call native function $Unit")
            }
        }
    }

    private external fun nativeInitialize(shouldBlock: Boolean)
}
