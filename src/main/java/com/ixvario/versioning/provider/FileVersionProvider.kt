package com.ixvario.versioning.provider

import com.ixvario.getPropertyOrDefault
import java.io.File
import java.util.Properties

/**
 * Keeps the version parts major, minor, patch and dev in a Java properties file. The file is read
 * on each access, so a change made by a task shows at once; a missing file or key reads as 0.
 */
class FileVersionProvider(filePath: String) {

    private val file = File(filePath)

    fun getVersionName(): String = with(load()) {
        val name = "${part(MAJOR)}.${part(MINOR)}.${part(PATCH)}"
        if (part(DEV) > 0) "$name-dev${part(DEV)}" else name
    }

    fun getVersionCode(): Int = with(load()) {
        part(MAJOR) * 1000000 + part(MINOR) * 10000 + part(PATCH) * 100 + part(DEV)
    }

    fun increaseMajorVersion() = update(MAJOR) { it + 1 }
    fun increaseMinorVersion() = update(MINOR) { it + 1 }
    fun increasePatchVersion() = update(PATCH) { it + 1 }
    fun increaseDevVersion() = update(DEV) { it + 1 }

    fun resetMinorVersion() = update(MINOR) { 0 }
    fun resetPatchVersion() = update(PATCH) { 0 }
    fun resetDevVersion() = update(DEV) { 0 }

    override fun toString(): String = getVersionName()

    private fun load(): Properties = Properties().apply {
        if (file.exists()) file.inputStream().use { load(it) }
    }

    private fun Properties.part(key: String): Int = getPropertyOrDefault(key, "0").toInt()

    // Writes the file back after every change, creating it if it does not exist yet.
    private fun update(key: String, change: (Int) -> Int) {
        val properties = load()
        properties.setProperty(key, change(properties.part(key)).toString())
        file.outputStream().use { properties.store(it, null) }
    }

    private companion object {
        const val MAJOR = "major"
        const val MINOR = "minor"
        const val PATCH = "patch"
        const val DEV = "dev"
    }
}
