package com.brisario.mobileprotect

import android.app.Application
import com.brisario.mobileprotect.protection.DynamicObfuscation
import com.brisario.mobileprotect.statuschecks.IntegrityChecks
import config.EventMessages
import config.EventMessagesHolder

/**
 * The library's start: loads the native core, keeps the config for the checks and starts them.
 */
object MP {
    @JvmStatic
    fun init(application: Application, config: EventMessages) {
        System.loadLibrary("mobileprotect")
        EventMessagesHolder.config = config
        DynamicObfuscation.start(application, config)
        IntegrityCheckRunner.startChecks()
        IntegrityChecks.checkBuildProperties(application)
        IntegrityChecks.runChecks(application)
    }
}
