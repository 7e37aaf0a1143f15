package com.taldavel

import android.app.Application
import attribution.LinkSession
import branch.BranchIO
import com.facebook.react.ReactApplication
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.modules.network.OkHttpClientProvider
import com.lorbetec.LorbeTecPackage

class MainApplication : Application(), ReactApplication {
  /** Read by MainActivity when it is constructed. */
  var branchIO = BranchIO(BuildConfig.BRANCH_IO_ENABLED, LinkSession())

  override fun getPackages(): List<ReactPackage> = listOf(CventReactPackage(), LorbeTecPackage())

  override fun onCreate() {
    super.onCreate()
    instance = this
    // MERGE: the integrity library's start goes here (MP.init unless JAILBREAK_PROTECTIONS_DISABLED)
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
