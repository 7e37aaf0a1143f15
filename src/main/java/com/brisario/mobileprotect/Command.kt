package com.brisario.mobileprotect

/**
 * Runs the command and returns what it printed, or null when it can't be run.
 */
internal fun runCommand(command: Array<String>): String? = try {
    val process = ProcessBuilder(*command).start()
    val output = process.inputStream.bufferedReader().use { it.readText() }
    process.waitFor()
    output
} catch (e: Exception) {
    null
}
