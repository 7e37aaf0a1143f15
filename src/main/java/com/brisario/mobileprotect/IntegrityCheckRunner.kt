package com.brisario.mobileprotect

import com.brisario.mobileprotect.statuschecks.IntegrityChecks
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nativelib.NativeLib

/**
 * Each check runs once per process: it starts when its CheckTask object is first touched, and
 * later reads share that one result.
 */
internal object IntegrityCheckRunner {
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var checksComplete = false

    sealed class CheckTask(
        scope: CoroutineScope,
        block: () -> Any?,
    ) {
        private val completable = CompletableDeferred<Any?>()

        /**
         * Exposed only as Deferred so callers can await the result but never complete it.
         */
        val result = completable as Deferred<Any?>

        init {
            scope.launch {
                try {
                    completable.complete(block())
                } catch (e: Throwable) {
                    // A throwing check is stored here, so await() in the getters rethrows the same
                    // error.
                    completable.completeExceptionally(e)
                }
            }
        }

        data object FindTamperingInProcessMaps : CheckTask(
            scope, { NativeLib.findTamperingInProcessMaps() },
        )

        data object FindTamperingInProcessTasks : CheckTask(
            scope, { NativeLib.findTamperingInProcessTasks() },
        )

        data object IsXposedInStack : CheckTask(
            scope, { NativeLib.isXposedInStack() },
        )

        data object InitSystemProperties : CheckTask(
            scope, { SystemProperties.getProperty(SystemProperties.Property.RO_SYSTEM_BUILD_TYPE) },
        )

        data object DetectRoot : CheckTask(
            scope, { IntegrityChecks.detect() },
        )
    }

    /**
     * Starts the integrity checks in the background.
     */
    fun startChecks() {
        // Awaiting each result initializes its CheckTask object, which starts that check on this
        // scope, and holds each job until its check has finished.
        scope.launch {
            val jobs = arrayOf(
                launchCheck(this) {
                    CheckTask.FindTamperingInProcessMaps.result.await()
                },
                launchCheck(this) {
                    CheckTask.FindTamperingInProcessTasks.result.await()
                },
                launchCheck(this) {
                    CheckTask.IsXposedInStack.result.await()
                },
                launchCheck(this) {
                    CheckTask.InitSystemProperties.result.await()
                },
                launchCheck(this) {
                    CheckTask.DetectRoot.result.await()
                },
            )
            // Wait for all the checks to finish
            joinAll(*jobs)
            checksComplete = true
        }.invokeOnCompletion {
            // Cancel the scope and everything still running in it
            scope.cancel()
        }
    }

    /**
     * Blocks the calling thread until the check has finished, and starts the check if nothing has
     * touched it yet. Null means no check found anything; the cast throws if the result has
     * another type.
     */
    fun detectRoot(): IntegrityChecks.CheckResult? = runBlocking {
        return@runBlocking CheckTask.DetectRoot.result.await() as IntegrityChecks.CheckResult?
    }

    fun findTamperingInProcessMaps(): Boolean = runBlocking {
        return@runBlocking CheckTask.FindTamperingInProcessMaps.result.await() as Boolean
    }

    fun findTamperingInProcessTasks(): Boolean = runBlocking {
        return@runBlocking CheckTask.FindTamperingInProcessTasks.result.await() as Boolean
    }

    fun isXposedInStack(): Boolean = runBlocking {
        return@runBlocking CheckTask.IsXposedInStack.result.await() as Boolean
    }

    private fun launchCheck(
        scope: CoroutineScope,
        block: suspend CoroutineScope.() -> Unit,
    ): Job{
        return scope.launch {
            try {
                block()
            } catch (e: Throwable) {
                // Failures are ignored here; each check's outcome is held in its CheckTask result.
            }
        }
    }
}
