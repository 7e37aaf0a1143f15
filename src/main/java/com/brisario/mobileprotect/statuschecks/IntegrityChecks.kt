/*
 * Root and tamper checks for the host application. Two paths report threats through
 * ThreatReporter: checkBuildProperties looks at build flags, and runChecks tries su and then runs
 * EnvironmentChecks. A third path, detect, returns a CheckResult describing the first indicator
 * found, or null. It tries native app lookups first, then file, mount, shell and build-property
 * probes. Shell output comes from runCommand, and a null result is always treated as no evidence.
 */
package com.brisario.mobileprotect.statuschecks

import android.app.Application
import android.os.Build
import android.util.Log
import checks.EnvironmentChecks
import com.brisario.mobileprotect.SystemProperties
import com.brisario.mobileprotect.runCommand
import config.EventMessages
import config.EventMessagesHolder
import java.io.File
import threats.ThreatReporter
import threats.ThreatType

internal object IntegrityChecks {

    // Paths checked for su binaries and root tools
    private val SU_PATHS = arrayOf(
        "/cache/su",
        "/dev/su",
        "/data/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/data/local/su",
        "/sbin/su",
        "/system/app/Superuser.apk",
        "/system/bin/su",
        "/system/bin/failsafe/su",
        "/system/usr/we-need-root/su",
        "/system/sd/xbin/su",
        "/system/xbin/su",
        "/su/bin/su",
        "/bin/magiskpolicy"
    )

    @JvmStatic
    fun checkBuildProperties(hostApplication: Application) {
        // Either condition alone is enough to report InsecureBuild: RO_DEBUGGABLE reading "1", or
        // RO_SECURE reading "0". Nothing is returned, so the outcome is visible only through
        // ThreatReporter.
        if (SystemProperties.getProperty(SystemProperties.Property.RO_DEBUGGABLE) == "1" ||
            SystemProperties.getProperty(SystemProperties.Property.RO_SECURE) == "0"
        ) {
            ThreatReporter.report(ThreatType.InsecureBuild, hostApplication)
        }
    }

    @JvmStatic
    fun runChecks(hostApplication: Application) {
        // The su probe runs and reports before EnvironmentChecks.run, so its threat is always
        // raised first.
        checkSuCommand(hostApplication)
        EnvironmentChecks.run(hostApplication)
    }

    fun checkSuCommand(hostApplication: Application) {
        // A null config, or a missing ROOT_DETECTION entry, counts as disabled, and then su is
        // never executed.
        val enabled = EventMessagesHolder.config?.settings()?.get(EventMessages.ROOT_DETECTION)?.isEnabled() ?: false
        if (enabled && canRunSuCommand()) {
            ThreatReporter.report(ThreatType.SuCommandAccess, hostApplication)
        }
    }

    // -------------------------------------------------------------------
    // PUBLIC DETECT ENTRYPOINT
    // -------------------------------------------------------------------
    fun detect(): CheckResult? {

        // CORE INTEGRITY CHECKS
        val hasMagiskApp = try {
            // detect returns the first match in a fixed order, so a device with both a Magisk app
            // and an su binary yields MagiskFound. An unbound native method throws out of detect
            // instead of returning null. Any other throwable counts as not found and the next
            // check runs.
            nativeHasMagiskApp()
        } catch (e: UnsatisfiedLinkError) {
            throw RuntimeException("MobileProtect isn't initialised, make sure to call MP.init()")
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("MP_ANDROID", "Failed to call native function $Unit")
            false
        }
        if (hasMagiskApp)
            return CheckResult.MagiskFound

        val hasKsuApp = try {
            nativeHasKSUApp()
        } catch (e: UnsatisfiedLinkError) {
            throw RuntimeException("MobileProtect isn't initialised, make sure to call MP.init()")
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("MP_ANDROID", "Failed to call native function $Unit")
            false
        }
        if (hasKsuApp)
            return CheckResult.KsuFound

        val hasAPatchApp = try {
            nativeHasAPatchApp()
        } catch (e: UnsatisfiedLinkError) {
            throw RuntimeException("MobileProtect isn't initialised, make sure to call MP.init()")
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("MP_ANDROID", "Failed to call native function $Unit")
            false
        }
        if (hasAPatchApp)
            return CheckResult.APatchFound

        // SU BINARY CHECK
        findSuBinaryPath()?.let { path ->
            return CheckResult.SuBinaryFound(path)
        }

        // Ordinary app processes are expected to be denied read access to /debug_ramdisk, so being
        // able to read it is treated as an indicator.
        if (isDebugRamdiskReadable())
            return CheckResult.ReadableDebugRamdisk

        findMagiskMount()?.let { mount ->
            return CheckResult.MagiskInMount(mount)
        }

        if (isSuFoundViaWhich())
            return CheckResult.SuViaWhich

        // The model exclusion applies to this check only. A listed model with RO_DEBUGGABLE "1"
        // gets no DebuggableBuild result and still reaches the emulator check.
        if (SystemProperties.getProperty(SystemProperties.Property.RO_DEBUGGABLE) == "1" && !isExcludedDevice())
            return CheckResult.DebuggableBuild

        // Both properties must match. An emulator build of any other type passes.
        if (SystemProperties.getProperty(SystemProperties.Property.RO_BUILD_CHARACTERISTICS) == "emulator" &&
            SystemProperties.getProperty(SystemProperties.Property.RO_SYSTEM_BUILD_TYPE) == "userdebug"
        )
            return CheckResult.EmulatorDebugBuild

        return null
    }

    private fun findMagiskMount(): String? {
        try {
            // Matches are tested in this order and are case-insensitive. Output that is empty or
            // whitespace-only returns "blank mounts", which detect reports as MagiskInMount. A
            // null result or any throwable gives null.
            val mounts = runCommand(arrayOf("cat", "/proc/self/mounts"))
            if (mounts != null) {
                if (mounts.contains(".magisk", ignoreCase = true)) {
                    return ".magisk"
                }
                if (mounts.contains("magisk /debug_ramdisk", ignoreCase = true)) {
                    return "magisk /debug_ramdisk"
                }
                if (mounts.isBlank()) {
                    return "blank mounts"
                }
            }
            return null
        } catch (e: Throwable) {
            return null
        }
    }

    private fun isSuFoundViaWhich(): Boolean {
        val output = runCommand(arrayOf("which", "su"))
        // Any non-blank output from which is taken as su being on the path. Null or
        // whitespace-only output returns false.
        return output != null && !output.isBlank()
    }

    // -------------------------------------------------------------------
    // SU BINARY DETECTION LOGIC
    // -------------------------------------------------------------------
    private fun findSuBinaryPath(): String? {
        // Paths are tested in array order and the first existing one is returned. An exception on
        // one path skips only that path.
        SU_PATHS.forEach { path ->
            try {
                if (File(path).exists()) {
                    return path
                }
            } catch (e: Exception) {
                // Inaccessible path, try the next one
            }
        }
        return null
    }

    // Device models excluded from the debuggable build check
    private fun isExcludedDevice(): Boolean {
        // The match is a substring test, so any Build.MODEL containing one of these strings is
        // excluded.
        return listOf("ONEPLUS A6010", "ONEPLUS A6013").any { Build.MODEL.contains(it) }
    }

    private fun isDebugRamdiskReadable(): Boolean {
        return try {
            // canRead reports whether this process can read the entry. A missing path gives false,
            // as does any throwable.
            File("/debug_ramdisk").canRead()
        } catch (e: Throwable) {
            false
        }
    }

    private fun canRunSuCommand(): Boolean {
        return try {
            // su is run by absolute path, not through the path lookup used by isSuFoundViaWhich.
            // Any non-blank listing counts as success.
            val output = runCommand(arrayOf("/system/bin/su", "-c", "cd / && ls"))
            output != null && !output.isBlank()
        } catch (e: Throwable) {
            false
        }
    }

    external fun nativeHasMagiskApp(): Boolean
    external fun nativeHasKSUApp(): Boolean
    external fun nativeHasAPatchApp(): Boolean

    /**
     * name is a fixed label for each case. detail holds the matched path or mount text for
     * SuBinaryFound and MagiskInMount, and is null for the singleton cases.
     */
    sealed class CheckResult(val name: String, val detail: String? = null) {
        object ReadableDebugRamdisk : CheckResult(name = "ReadableDebugRamdisk")
        object MagiskFound : CheckResult(name = "MagiskFoundInPmList")
        object KsuFound : CheckResult(name = "KSUFoundInPmList")
        object APatchFound : CheckResult(name = "APatchFoundInPmList")
        object DebuggableBuild : CheckResult(name = "DebuggableBuildDetected")
        object EmulatorDebugBuild : CheckResult(name = "EmulatorDebugBuildDetected")
        object SuViaWhich : CheckResult(name = "SuBinaryDetectViaWhich")
        class MagiskInMount(detectedMount: String) :
            CheckResult(name = "MagiskInMountDetected", detail = detectedMount)
        class SuBinaryFound(detectedPath: String) :
            CheckResult(name = "SuperUserBinaryDetected", detail = detectedPath)
    }
}
