package nativelib

/**
 * Tamper checks of the native core.
 */
object NativeLib {
    external fun findTamperingInProcessMaps(): Boolean
    external fun findTamperingInProcessTasks(): Boolean
    external fun isXposedInStack(): Boolean
}
