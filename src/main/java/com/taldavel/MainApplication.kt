package com.taldavel

import android.app.Application
import android.util.Log
import attribution.LinkSession
import branch.BranchIO
import com.brisario.mobileprotect.MP
import com.facebook.react.ReactApplication
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.modules.network.OkHttpClientProvider
import com.lorbetec.LorbeTecPackage
import config.EventMessages
import threats.ThreatReporter

class MainApplication : Application(), ReactApplication {
  /** Read by MainActivity when it is constructed. */
  var branchIO = BranchIO(BuildConfig.BRANCH_IO_ENABLED, LinkSession())

  override fun getPackages(): List<ReactPackage> = listOf(CventReactPackage(), LorbeTecPackage())

  override fun onCreate() {
    super.onCreate()
    instance = this
    if (!BuildConfig.JAILBREAK_PROTECTIONS_DISABLED) {
      ThreatReporter.listener = ThreatReporter.Listener { threat, _ -> Log.w("MainApplication", "Threat: $threat") }
      MP.init(this, EventMessages(mapOf(
          EventMessages.ROOT_DETECTION to EventMessages.Setting(true),
          EventMessages.DYNAMIC_OBFUSCATION to EventMessages.Setting(true))))
    }
    if (!BuildConfig.CERTIFICATE_TRANSPARENCY_DISABLED) {
      OkHttpClientProvider.setOkHttpClientFactory(CertTransparencyClientFactory())
    }
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      DefaultNewArchitectureEntryPoint.load()
    }
  }

  companion object {
    lateinit var instance: MainApplication
      private set
  }
}
